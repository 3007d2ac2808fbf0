/*
 * Shows a start screen whose button only closes it. Meanwhile, initData tries to restore the
 * session from two values stored in AppPrefs. If either value is empty or equals the text "null",
 * the current user is cleared. Otherwise the values are sent to the login API as user name and
 * password, and the user is saved on success or cleared on error.
 */
package com.telvitra.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.cool.AppPrefs;
import com.telvitra.entity.UserEntity;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.user.UserManager;

import org.xutils.view.annotation.ViewInject;

public class SDKEnterActivity extends BaseActivity {

    @ViewInject(R.id.startButton)
    private ImageView startButton;

    @Override
    protected int getContentView() {

        return R.layout.ac_sdkenter;
    }

    @Override
    protected void initListener() {
        super.initListener();

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Closing does not wait for the login started in initData; its callbacks update
                // UserManager whenever they arrive.
                SDKEnterActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        String userName = AppPrefs.getPrimaryNativeValue();
        String password = AppPrefs.getSecondaryNativeValue();
        // A stored literal "null" is treated the same as a missing value, so any one of the four
        // checks is enough to skip the login.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || userName.equals("null") || password.equals("null")) {

            UserManager.getInstance()
                    .clearUser();
        } else {

            AccountApi.getInstance()
                    .getUserApi()
                    .login(userName, password, true, new OnAPIListener<UserEntity>() {

                        @Override
                        public void onSuccess(final UserEntity userEntity) {

                            UserManager.getInstance()
                                    .saveUser(userEntity);
                        }

                        @Override
                        public void onError(Throwable error) {

                            UserManager.getInstance()
                                    .clearUser();
                        }
                    });
        }
    }
}
