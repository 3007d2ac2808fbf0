/*
 * Settings screen with entries for help, update check and about, plus one button that logs in or
 * out. The button's label follows login state. initView sets it from UserManager, and a listener
 * registered in initListener and removed in onDestroy keeps it current. When logged in, a click
 * calls the logout API, and on success the screen clears the user, updates the label and finishes.
 * When logged out, the same button opens the login screen.
 */
package com.telvitra.activity;

import android.view.View;
import android.widget.Button;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.user.OnUserUpdateListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.cool.Reporter;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.user.UserManager;
import com.telvitra.util.UpdateManager;
import com.telvitra.ui.ProgressBarView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.button)
    private Button logoutButton;
    /**
     * Held in a field so the same instance can be unregistered in onDestroy.
     */
    private OnUserUpdateListener userUpdateListener = new OnUserUpdateListener() {

        @Override
        public void onUserUpdate(boolean isLogin) {
            SettingActivity.this.updateLoginButton(isLogin);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.ac_setting;
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle("设置");
        // The button is always visible; only its label changes with login state.
        logoutButton.setVisibility(View.VISIBLE);
        updateLoginButton(UserManager.getInstance().isLogin());
    }

    @Override
    protected void initListener() {
        super.initListener();

        UserManager.getInstance().registerUserUpdateListener(userUpdateListener);
    }

    @Event(value = {R.id.questionCell, R.id.checkUpdateCell, R.id.aboutUsCell, R.id.button})
    private void onClick(final View view) {
        switch (view.getId()) {

            case R.id.questionCell:

                // Records the click and then opens the frequently asked questions page in the web
                // screen.
                NetworkAPIManager.getStatisticsApi().statObjectClick("question", null);
                ActivityUtil.nextWeb(context, "http://app.example/question/frequently_asked_questions.php");
                break;

            case R.id.checkUpdateCell:

                // Report
                Reporter.logAction("check_update");

                // A wait dialog is shown before the update check and passed to checkUpdate
                // together with this activity.
                ProgressBarView pb = new ProgressBarView(this);
                pb.setMessageRes(R.string.alert_please_wait);
                pb.show();

                // The current activity is set on UpdateManager before the check starts.
                UpdateManager.getInstance().setCurrentActivity(this);
                UpdateManager.getInstance()
                        .checkUpdate(this, pb, 1);
                break;

            case R.id.aboutUsCell:

                ActivityUtil.nextWeb(SettingActivity.this.context, "http://www.partner.example/agreement.html");
                break;

            case R.id.button: // 登录 / 退出登录

                // Login state is read at click time and decides between logout and opening the
                // login screen.
                if (UserManager.getInstance().isLogin()) {

                    showLoader();

                    AccountApi.getInstance()
                            .getUserApi().logout(new OnAPIListener<Boolean>() {

                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                    SettingActivity.this.showToast("退出成功");
                                    // finish only schedules closing, so the remaining calls below
                                    // still run.
                                    SettingActivity.this.finish();
                                    SettingActivity.this.closeLoader();
                                    UserManager.getInstance().clearUser();
                                    SettingActivity.this.updateLoginButton(false);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    SettingActivity.this.onToastError(error);
                                }
                        });
                } else {

                    ActivityUtil.nextLogin(context);
                }

                break;
        }
    }

    /**
     * A shared label updater, called by initView, the user-update listener and the logout success
     * handler.
     */
    private void updateLoginButton(boolean isLogin) {

        logoutButton.setText(isLogin ? "退出登录" : "登录");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UserManager.getInstance().unregisterUserUpdateListener(userUpdateListener);
    }
}
