/*
 * Logs a user in with a name and password. The FormValidator ties the login button to both fields.
 * On a tap both values are checked, the keyboard is closed and, after a short delay, the encoded
 * credentials go to the user API. Success saves the user through UserManager, logs an event and
 * leaves the screen; failure shows the error and logs a failure event. The register and
 * find-password links open their own screens.
 */
package com.telvitra.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.telvitra.R;
import com.telvitra.user.UserManager;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.entity.UserEntity;
import com.telvitra.errors.AppException;
import com.telvitra.helper.FormValidator;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.util.KeyUtil;
import com.telvitra.util.MyUtil;
import com.telvitra.view.GCErrorEditText;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.userNameEditText)
    private GCErrorEditText userNameEdit;

    @ViewInject(R.id.passwordEditText)
    private GCErrorEditText passwordEdit;

    @ViewInject(R.id.loginButton)
    private Button loginButton;
    private FormValidator loginFormHelper = new FormValidator();

    @Override
    protected int getContentView() {
        return R.layout.ac_login;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("登录");
        // Lets the validator control the login button from the state of both fields.
        loginFormHelper.bindSubmitButton(loginButton, userNameEdit, passwordEdit);
    }

    @Override
    protected void initData() {
        super.initData();
        // Prefills the user name from AppPrefs unless the stored value is the literal text "null".
        if (!"null".equals(com.telvitra.cool.AppPrefs.getPrimaryNativeValue())) {
            userNameEdit.getEditText().setText(com.telvitra.cool.AppPrefs.getPrimaryNativeValue());
        }
    }

    @Event({
            R.id.loginButton,
            R.id.registerButton,
            R.id.findPwdText
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                // Collects the message of whichever check fails. The password is checked only when
                // the name passes, so only the first failure is shown.
                AppException exception = new AppException();
                if (loginFormHelper.checkUserName(userNameEdit.getEditTextString(), exception)
                        && loginFormHelper.checkPassword(passwordEdit.getEditTextString(), exception)) {
                    KeyUtil.closeSoftKeyboard(v);
                    // The request starts 200 ms after the keyboard is asked to close.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showLoader("正在登录中...");

                                // Both values are UTF-8 encoded before they are sent.
                                String username = MyUtil.encodeUTF8(userNameEdit.getEditTextString());
                                String pwd = MyUtil.encodeUTF8(passwordEdit.getEditTextString());

                                AccountApi.getInstance().getUserApi().login(username, pwd, false, new OnAPIListener<UserEntity>() {
                                    @Override
                                    public void onSuccess(UserEntity data) {
                                        showToast("登录成功");

                                        // The user is saved before leaving, so screens that check
                                        // login state see the new session.
                                        UserManager.getInstance().saveUser(data);
                                        NetworkAPIManager.getEventApi().statLoginSuccess(null);

                                        // back also closes the soft keyboard before leaving.
                                        back();
                                    }

                                    @Override
                                    public void onError(Throwable ex) {
                                        onToastError(ex);
                                        NetworkAPIManager.getEventApi().statLoginFail(null);
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }, 200);
                } else {
                    showToast(exception.getErrorMessage());
                }
                break;
            case R.id.registerButton:
                ActivityUtil.nextRegister(context);
                break;
            case R.id.findPwdText:
                // The click is logged before the find-password screen opens.
                NetworkAPIManager.getEventApi().statObjectClick("findPassword", null);
                ActivityUtil.nextFindPwd3(context);

                break;
        }
    }

    @Override
    public void back() {
        // Hides the soft keyboard from the root view before the base class leaves the screen.
        KeyUtil.closeSoftKeyboard(rootView);
        super.back();
    }
}
