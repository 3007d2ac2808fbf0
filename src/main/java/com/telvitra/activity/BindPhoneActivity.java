/*
 * Binds a phone number to the account by SMS code. The user enters a number of up to 11 digits and
 * asks for a code through the code field's button. The number is then submitted with a code of up
 * to 6 characters. On a verified code the screen sets result 3, broadcasts SIGN_BINDPHONE and
 * closes.
 */
package com.telvitra.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.helper.FormValidator;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.util.KeyUtil;
import com.telvitra.view.GCEditText;
import com.telvitra.view.GCErrorEditText;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BindPhoneActivity extends BaseActivity {
    @ViewInject(R.id.phoneEditText) private GCErrorEditText phoneEditText;
    @ViewInject(R.id.codeEditText) private GCErrorEditText codeEditText;
    @ViewInject(R.id.bindPhoneButton) private Button bindPhoneButton;
    private FormValidator formHelper = new FormValidator();;

    @Override
    protected int getContentView() {
        return R.layout.ac_bind_phone;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("绑定手机");
        // setFilters replaces each field's filter array, so these length caps are the only input
        // filters on them.
        phoneEditText.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        codeEditText.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        phoneEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Registers the submit button together with both fields in FormValidator; how the button
        // reacts to them is decided there.
        formHelper.bindSubmitButton(bindPhoneButton, phoneEditText, codeEditText);
        formHelper.setupVerificationCode(codeEditText.getVerificationCode(), phoneEditText.getEditText());
    }

    @Override
    protected void initListener() {
        super.initListener();
        codeEditText.setOnVerificationCodeClickListener(new GCEditText.OnVerificationCodeClickListener() {
            @Override
            public void onVerificationCodeClick(View v) {
                requestVerificationCode();
            }
        });
    }

    @Event(R.id.bindPhoneButton)
    private void onClick(View view){
        KeyUtil.closeSoftKeyboard(view);
        bindPhone();
    }

    private void requestVerificationCode() {
        // Sends the phone field's current text with type 1 and shows no loader. A failure is
        // reported through onToastError.
        NetworkAPIManager.getActivityApi().sendSmsCode(phoneEditText.getEditTextString(), 1, new OnAPIListener<Boolean>() {
            @Override
            public void onSuccess(Boolean t) {
                onVerificationSent(t);
            }

            @Override
            public void onError(Throwable e) {
                onToastError(e);
            }

            void onVerificationSent(Boolean t) {
                ToastUtils.show(context, "验证码已发出，请接收信息");
            }
        });
    }

    private void bindPhone() {
        showLoader();
        // The same phone text and the entered code go to verifySmsCode, and the loader shown above
        // is closed on both outcomes.
        NetworkAPIManager.getActivityApi().verifySmsCode(phoneEditText.getEditTextString(), codeEditText.getEditTextString(), new OnAPIListener<Boolean>() {
            @Override
            public void onSuccess(Boolean t) {
                onBindSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                closeLoader();
                onToastError(e);
            }

            void onBindSuccess(Boolean t) {
                closeLoader();
                ToastUtils.show(context, "手机绑定成功！");
                // Result 3 is what AccountSecurityActivity checks to close itself. The broadcast
                // lets other receivers learn of the new binding before this screen finishes.
                setResult(3);
                sendBroadcast(new Intent("SIGN_BINDPHONE"));
                finish();
            }
        });
    }
}
