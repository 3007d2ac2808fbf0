package com.telvitra.manager;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

/** Reply of LoginManager's auto-login (URL id 8): stores the session, then tells the listeners. */
class AutoLoginCallback implements CommonHttp.CommonHttpCallBack {
    private final LoginManager owner;

    AutoLoginCallback(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status == 0 && LoginReply.store(bytes, UserSession.getPassword())) {
            StatsUtils.put("auto_login", "1");
            for (LoginManager.OnAutoLoginFinishedListener l : owner.autoLoginListeners) {
                l.onAutoLoginFinished();
            }
        } else {
            owner.showEntranceSelection();
        }
    }
}
