package com.telvitra.manager;

import android.app.Activity;

/** Top screen and login state as manager.LoginManager asks for them. */
public class AppInstance {
    private static AppInstance instance;

    public static synchronized AppInstance getInstance() {
        if (instance == null) {
            instance = new AppInstance();
        }
        return instance;
    }

    public Activity getTopActivity() {
        return AccountManager.getInstance().getCurrentActivity();
    }

    /** 22 when an old screen is up to carry the login (LoginManager auto-logs in only then). */
    public int getLoginState() {
        return AccountManager.getInstance().getState();
    }
}
