package com.telvitra.helper;

import android.content.Context;

import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.entity.UserEntity;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.user.UserManager;

/**
 * Opening the login screen and refreshing the logged-in user.
 */
public class LoginHelper {

    public static void showLogin(Context context) {
        ActivityUtil.nextLogin(context);
    }

    /**
     * Logs in again silently with the saved name and password, so the saved user (coins,
     * level...) and its token are fresh.
     */
    public static void refreshUser(Context context) {
        UserEntity user = UserManager.getInstance().getUser();
        if (user == null || user.getUsername() == null || user.getPassword() == null) {
            return;
        }
        AccountApi.getInstance().getUserApi().login(user.getUsername(), user.getPassword(), true,
                new OnAPIListener<UserEntity>() {
                    @Override
                    public void onSuccess(UserEntity data) {
                        if (data != null && UserManager.getInstance().isLogin()) {
                            UserManager.getInstance().saveUser(data);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                    }
                });
    }
}
