/*
 * Shows the account-security screen with two cells: one opens password update, the other leads to
 * phone binding. On start it fetches the user's profile and keeps it in userInfo. If the profile
 * has a phone number, that number is written into the second cell's label. The stored profile then
 * decides what a click on that cell does, and a result code of 3 closes the screen.
 */
package com.telvitra.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.R;
import com.telvitra.user.UserManager;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.entity.UserInfoEntity;
import com.telvitra.helper.LoginHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.cell.TitleArrowCell;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AccountSecurityActivity extends BaseActivity {
    @ViewInject(R.id.setupPwdForFindCell) private TitleArrowCell setupPwdForFindCell;
    /**
     * Null until getUserInfo succeeds with a profile. It stays null if the request fails, which
     * makes a click on the second cell open phone binding.
     */
    private UserInfoEntity userInfo;

    @Override
    protected int getContentView() {
        return R.layout.ac_account_security;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("账号安全");
        loadUserInfo();
    }

    @Event({R.id.updatePwdCell, R.id.setupPwdForFindCell})
    private void onClick(View view){
        // Logged once per click for either cell, before the login check, so clicks by signed-out
        // users are counted too.
        NetworkAPIManager.getStatisticsApi().statObjectClick("accountSecurity", null);
        switch (view.getId()){
            case R.id.updatePwdCell:
                //修改密码
                ActivityUtil.nextUpdatePwd(context);
                break;
            case R.id.setupPwdForFindCell:
                //找回密码

                if (!UserManager.getInstance().isLogin()) {
                    LoginHelper.showLogin(this);
                    return;
                }

                // A logged-in user whose phone is already bound falls through with no action; only
                // a missing profile or an empty number opens the binding screen.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getTelphone())) {
                    ActivityUtil.nextBindPhoneActivity(context);
                }
                break;
        }
    }

    private void loadUserInfo() {
        showLoader();
        NetworkAPIManager.getActivityApi().getUserInfo(new OnAPIListener<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity t) {
                handleUserInfo(t);
            }

            @Override
            public void onError(Throwable e) {
                closeLoader();
            }

            void handleUserInfo(UserInfoEntity userInfo) {
                closeLoader();
                AccountSecurityActivity.this.userInfo = userInfo;
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getTelphone())) {
                    setupPwdForFindCell.getTextView().setText("绑定手机(" + userInfo.getTelphone() + ")");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the code BindPhoneActivity passes to setResult after a successful bind, so this
        // screen closes once binding is done.
        if (resultCode == 3) {
            finish();
        }
    }
}
