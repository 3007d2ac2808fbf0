/*
 * Binds a phone number to the account. FormValidator binds the button to the phone and
 * verification code fields. A click checks the phone, hides the keyboard and shows a loader, and
 * 200 ms later calls bindMobile. On success the returned user is saved and the screen goes back;
 * on error the error is toasted.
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
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.user.UserManager;
import com.telvitra.util.KeyUtil;
import com.telvitra.view.GCEditText;
import com.telvitra.view.GCErrorEditText;

import org.xutils.view.annotation.ViewInject;

public class SetupPwdForFindActivity extends BaseActivity {

    @ViewInject(R.id.setupPwdForFindButton)
    private Button setupPwdButton;
    @ViewInject(R.id.phoneEditText)
    private GCEditText phoneEditText;
    @ViewInject(R.id.verificationCodeEditText)
    private GCErrorEditText verificationCodeEditText;
    /**
     * Used both to bind the button to the two fields and to check the phone number on click.
     */
    private FormValidator formValidator = new FormValidator();

    @Override
    protected int getContentView() {
        return R.layout.ac_setup_pwd_for_find;
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle("密码找回方式");

        // Switches the phone field to a phone-number keyboard.
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        formValidator.bindSubmitButton(setupPwdButton, phoneEditText, verificationCodeEditText);
    }

    @Override
    protected void initListener() {
        super.initListener();

        setupPwdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                AppException e = new AppException();
                // Only the phone number's content is checked here; on failure the AppException
                // carries the message shown.
                if (!formValidator.checkPhone(phoneEditText.getEditTextString(), e)) {

                    showToast(e.getErrorMessage());
                } else {

                    KeyUtil.closeSoftKeyboard(v);

                    showLoader("正在修改...");

                    // The request runs 200 ms after the loader is shown rather than immediately.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            AccountApi.getInstance()
                                    .getUserApi().bindMobile(phoneEditText.getEditTextString(), "", new OnAPIListener<UserEntity>() {

                                @Override
                                public void onSuccess(UserEntity userEntity) {

                                    // The user is saved before the toast and back, so the stored
                                    // user is updated when the screen closes.
                                    UserManager
                                            .getInstance()
                                            .saveUser(userEntity);

                                    showToast("修改成功!");
                                    back();
                                }

                                @Override
                                public void onError(Throwable error) {

                                    onToastError(error);
                                }
                            });
                        }
                    }, 200);
                }
            }
        });
    }
}
