/*
 * Screen where the user types a phone number twice and a password to bind that number to the
 * account as a way to recover the password. initView sets phone keyboards and hands the submit
 * button and both phone fields to the FormValidator. On click, the same validator runs its checks
 * in a fixed order, and only when all pass is bindMobile sent, 200 ms later. A successful reply
 * replaces the stored user and goes back; any failure ends in a toast.
 */
package com.telvitra.activity;

import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.entity.UserEntity;
import com.telvitra.errors.AppException;
import com.telvitra.helper.FormValidator;
import com.telvitra.user.UserManager;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.util.KeyUtil;
import com.telvitra.view.GCErrorEditText;

import org.xutils.view.annotation.ViewInject;

// 设置找回密码 1
public class SetupPwdForFindActivity1 extends BaseActivity {

    @ViewInject(R.id.setupPwdForFindButton)
    private Button setupPwdButton;
    @ViewInject(R.id.phoneEditText)
    private GCErrorEditText phoneEditText;
    @ViewInject(R.id.phoneEditText1)
    private GCErrorEditText secondPhoneEditText;
    @ViewInject(R.id.passwordEditText)
    private GCErrorEditText passwordEditText;
    /**
     * One validator instance serves two places: initView binds the button to fields through it,
     * and the click handler reuses it for every check.
     */
    private FormValidator validator = new FormValidator();

    @Override
    protected int getContentView() {
        return R.layout.ac_setup_pwd_for_find1;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("密码找回方式");
        // TYPE_CLASS_PHONE makes the soft keyboard a phone keypad for both number fields.
        phoneEditText.setInputType (InputType.TYPE_CLASS_PHONE);
        secondPhoneEditText.setInputType (InputType.TYPE_CLASS_PHONE);
        // Only the two phone fields are passed here, so the password field takes no part in this
        // binding.
        validator.bindSubmitButton(setupPwdButton, phoneEditText, secondPhoneEditText);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setupPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single AppException is shared by all checks. Because && short-circuits,
                // evaluation stops at the first failing check, and the message left in it is what
                // the else branch shows.
                AppException exception = new AppException();
                if (validator.checkPhone(phoneEditText.getEditTextString(), exception)
                        && validator.checkPhone(secondPhoneEditText.getEditTextString(), exception)
                        && validator.checkPassword(passwordEditText.getEditTextString(), exception)
                        && validator.checkPhonesMatch(secondPhoneEditText.getEditTextString(), phoneEditText.getEditTextString(), exception)) {
                    // The keyboard is closed before the loader appears so it does not cover the
                    // screen.
                    KeyUtil.closeSoftKeyboard(v);
                    showLoader("正在修改...");
                    // The Handler is created on the click's thread, so the request starts there
                    // 200 ms after the loader is shown.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Only the first phone field is sent with the password; the second
                            // field served only the match check above.
                            AccountApi.getInstance().getUserApi().bindMobile(phoneEditText.getEditTextString(), passwordEditText.getEditTextString(), new OnAPIListener() {

                                @Override
                                public void onError(Throwable error) {
                                    onToastError(error);
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    // The cast assumes the success payload of bindMobile is a
                                    // UserEntity.
                                    saveUserAndGoBack((UserEntity) object);
                                }

                                public void saveUserAndGoBack(UserEntity user) {
                                    // The user is stored before back() so the previous screen can
                                    // read the updated user.
                                    UserManager.getInstance().saveUser(user);
                                    showToast("修改成功!");
                                    back();
                                }
                            });
                        }
                    }, 200);
                } else {
                    showToast(exception.getErrorMessage());
                }
            }
        });

    }
}
