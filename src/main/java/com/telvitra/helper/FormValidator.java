package com.telvitra.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.telvitra.errors.AppException;
import com.telvitra.view.GCEditText;

/**
 * Form rules of the account screens: a submit button enabled only while every field is filled,
 * and checks that put the reason of a refusal into the AppException.
 */
public class FormValidator {

    /**
     * The button is enabled while none of the fields is empty.
     */
    public void bindSubmitButton(final View button, final GCEditText... editTexts) {
        TextWatcher watcher = new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton(button, editTexts);
            }
        };
        for (GCEditText editText : editTexts) {
            editText.getEditText().addTextChangedListener(watcher);
        }
        updateSubmitButton(button, editTexts);
    }

    private void updateSubmitButton(View button, GCEditText... editTexts) {
        boolean filled = true;
        for (GCEditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getEditTextString())) {
                filled = false;
            }
        }
        button.setEnabled(filled);
    }

    /**
     * The verification-code button is enabled while the phone field holds a valid number.
     */
    public void setupVerificationCode(final View codeButton, final EditText phoneEditText) {
        phoneEditText.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                codeButton.setEnabled(isPhone(s.toString().trim()));
            }
        });
        codeButton.setEnabled(isPhone(phoneEditText.getText().toString().trim()));
    }

    public boolean checkUserName(String userName, AppException exception) {
        if (TextUtils.isEmpty(userName)) {
            return fail(exception, "请输入用户名");
        }
        if (userName.contains(" ")) {
            return fail(exception, "用户名不能包含空格");
        }
        if (userName.length() > 50) {
            return fail(exception, "用户名不能超过50个字符");
        }
        return true;
    }

    public boolean checkPassword(String password, AppException exception) {
        if (TextUtils.isEmpty(password)) {
            return fail(exception, "请输入密码");
        }
        if (password.contains(" ")) {
            return fail(exception, "密码不能包含空格");
        }
        if (password.length() < 6 || password.length() > 16) {
            return fail(exception, "密码长度为6-16位");
        }
        return true;
    }

    public boolean checkPhone(String phone, AppException exception) {
        if (TextUtils.isEmpty(phone)) {
            return fail(exception, "请输入手机号码");
        }
        if (!isPhone(phone)) {
            return fail(exception, "手机号码格式不正确");
        }
        return true;
    }

    public boolean checkPhonesMatch(String phone, String confirmPhone, AppException exception) {
        if (phone == null || !phone.equals(confirmPhone)) {
            return fail(exception, "两次输入的号码不一致");
        }
        return true;
    }

    public boolean checkPasswordsMatch(String password, String confirmPassword, AppException exception) {
        if (password == null || !password.equals(confirmPassword)) {
            return fail(exception, "两次输入的密码不一致");
        }
        return true;
    }

    private boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private boolean fail(AppException exception, String message) {
        if (exception != null) {
            exception.setErrorMessage(message);
        }
        return false;
    }

    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
