/*
 * Registers a new account. FormValidator gates the submit button, and a click checks the user name
 * and then the password. The register request is sent only after the GCGeetestSDKController
 * prepare step reports success. On success the returned UserEntity is saved through UserManager, a
 * registration statistic is sent, the login-related screens are finished and this screen closes.
 * On error the error is toasted and a failure event is reported. The Geetest controller is created
 * lazily on the first valid click and reused on later clicks.
 */
package com.telvitra.activity;

import android.view.View;
import android.widget.Button;

import com.telvitra.R;
import com.telvitra.application.TelviTra;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.entity.UserEntity;
import com.telvitra.errors.AppException;
import com.telvitra.geetestsdk.GCGeetestSDKController;
import com.telvitra.helper.FormValidator;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.user.UserManager;
import com.telvitra.util.KeyUtil;
import com.telvitra.util.MyUtil;
import com.telvitra.view.GCEditText;
import com.telvitra.view.GCErrorEditText;

import org.xutils.view.annotation.ViewInject;

public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.userNameEditText)
    private GCErrorEditText userNameEditText;
    @ViewInject(R.id.passwordEditText)
    private GCErrorEditText passwordEditText;
    @ViewInject(R.id.invitationCode)
    private GCEditText invitationCodeEditText;
    @ViewInject(R.id.registerButton)
    private Button registerButton;
    private GCGeetestSDKController geetestSDKController;
    /**
     * One validator serves two roles: initView binds it to the button and both fields, and the
     * click handler uses it again to check field contents and fill an AppException with the
     * message to show.
     */
    private FormValidator formValidator = new FormValidator();

    @Override
    protected int getContentView() {
        return R.layout.ac_register;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("注册");
        // Only the user name and password fields are bound here; the invitation code field takes
        // part in neither binding nor checking.
        formValidator.bindSubmitButton(registerButton, userNameEditText, passwordEditText);
    }

    @Override
    protected void initListener() {
        super.initListener();

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // A single AppException receives the message from whichever check fails first; the
                // password is checked only once the user name passes, so a click shows at most one
                // toast.
                AppException e = new AppException();
                if (!formValidator.checkUserName(userNameEditText.getEditTextString(), e)) {

                    showToast(e.getErrorMessage());
                } else if (!formValidator.checkPassword(passwordEditText.getEditTextString(), e)) {

                    showToast(e.getErrorMessage());
                } else {

                    // The keyboard is hidden before the verification step starts.
                    KeyUtil.closeSoftKeyboard(v);

                    // Kept in the field so repeated taps reuse the same controller instead of
                    // creating a new one each time.
                    if(null == geetestSDKController){
                        geetestSDKController = new GCGeetestSDKController(context);
                    }

                    geetestSDKController.prepare(new GCGeetestSDKController.OnPrepareGeetestSDKListener() {
                        @Override
                        public void onSuccess() {

                            // The loader appears only after prepare succeeds, so nothing is shown
                            // while the verification step is running.
                            showLoader("正在注册中...");

                            // Only the user name goes through MyUtil.encodeUTF8; the password and
                            // the invitation code, which may be empty, are passed exactly as
                            // entered.
                            AccountApi.getInstance()
                                .getUserApi()
                                .register(MyUtil.encodeUTF8(userNameEditText.getEditTextString()), passwordEditText.getEditTextString(), invitationCodeEditText.getEditTextString(), new OnAPIListener<UserEntity>() {

                                        @Override
                                        public void onSuccess(final UserEntity userEntity) {

                                            closeLoader();
                                            showToast("注册成功");
                                            // The user is saved before finishLoginActivities and
                                            // finish run, so the account is stored by the time the
                                            // screens close.
                                            UserManager.getInstance()
                                                    .saveUser(userEntity);

                                            //统计
                                            NetworkAPIManager.getStatisticsApi()
                                                    .statRegister(null);

                                            // Closes the login-flow screens tracked by the
                                            // application object; this activity is then finished
                                            // on its own.
                                            TelviTra.getInstance()
                                                    .finishLoginActivities();

                                            RegisterActivity.this.finish();
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            RegisterActivity.this.onToastError(error);

                                            // The failure event goes through AccountApi's event
                                            // API, while the success statistic goes through
                                            // NetworkAPIManager.
                                            AccountApi.getInstance()
                                                    .getEventApi()
                                                    .statRegisterFail(null);
                                        }
                                    }
                                );
                        }

                        @Override
                        public void onFailure() {

                            // Reached when verification does not pass; the toast asks the user to
                            // place the slider correctly before trying again.
                            RegisterActivity.this.closeLoader();
                            RegisterActivity.this.showToast("请将滑块滑到正确位置");
                        }
                    });
                }
            }
        });
    }
}
