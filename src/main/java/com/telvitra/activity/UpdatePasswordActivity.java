/*
 * Change-password screen with old, new and confirm fields. All three are bound to the submit
 * button through a shared FormValidator; on click, each field is checked against the password rule
 * and new and confirm must match. When they pass, changePassword is called 200 ms later with UTF-8
 * encoded old and new values. On success the loader closes, the returned user is stored, and both
 * the login-related activities and this one are finished.
 */
package com.telvitra.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.telvitra.R;
import com.telvitra.application.TelviTra;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.entity.UserEntity;
import com.telvitra.errors.AppException;
import com.telvitra.helper.FormValidator;
import com.telvitra.user.UserManager;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.util.MyUtil;
import com.telvitra.view.GCErrorEditText;

import org.xutils.view.annotation.ViewInject;

// 更新密码
public class UpdatePasswordActivity extends BaseActivity {

    @ViewInject(R.id.updatePwdButton)
    private Button updateButton;
    @ViewInject(R.id.pwdEditText1)
    private GCErrorEditText oldPwdEditText;
    @ViewInject(R.id.pwdEditText2)
    private GCErrorEditText newPwdEditText;
    @ViewInject(R.id.pwdEditText3)
    private GCErrorEditText confirmPwdEditText;
    private FormValidator validator = new FormValidator();

    @Override
    protected int getContentView() {
        return R.layout.ac_update_pwd;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("修改密码");
        // All three fields are bound here, unlike the click checks, which only compare new and
        // confirm to each other.
        validator.bindSubmitButton(updateButton, oldPwdEditText, newPwdEditText, confirmPwdEditText);
    }

    @Override
    protected void initListener() {
        super.initListener();
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppException exception = new AppException();
                // The && chain stops at the first failing check, so the shared exception holds
                // that check's message for the else branch.
                if (validator.checkPassword(oldPwdEditText.getEditTextString(), exception)
                        && validator.checkPassword(newPwdEditText.getEditTextString(), exception)
                        && validator.checkPassword(confirmPwdEditText.getEditTextString(), exception)
                        && validator.checkPasswordsMatch(newPwdEditText.getEditTextString(), confirmPwdEditText.getEditTextString(), exception)) {
                    showLoader("正在修改...");
                    // Created on the click's thread, this Handler runs the request there 200 ms
                    // after the loader appears.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Only old and new are sent, each passed through MyUtil.encodeUTF8
                            // first; the confirm value served only the match check.
                            AccountApi.getInstance().getUserApi().changePassword(
                                    MyUtil.encodeUTF8(oldPwdEditText.getEditTextString()),
                                    MyUtil.encodeUTF8(newPwdEditText.getEditTextString()),
                                    new OnAPIListener() {
                                        @Override
                                        public void onError(Throwable error) {
                                            onToastError(error);
                                        }

                                        @Override
                                        public void onSuccess(Object object) {
                                            // The cast assumes the success payload of
                                            // changePassword is a UserEntity.
                                            saveUserAndFinish((UserEntity) object);
                                        }

                                        public void saveUserAndFinish(UserEntity user) {
                                            // The loader is closed before the toast so the success
                                            // message is not hidden behind it.
                                            closeLoader();
                                            showToast("密码修改成功");
                                            // The user returned by the server is stored before any
                                            // screen closes, so what follows reads the new data.
                                            UserManager.getInstance().saveUser(user);
                                            // Closes the login-related activities tracked by the
                                            // application, then this one.
                                            TelviTra.getInstance().finishLoginActivities();
                                            finish();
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
