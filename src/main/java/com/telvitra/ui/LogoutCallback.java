package com.telvitra.ui;

import android.content.Intent;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

/**
 * Logout reply (URL id 12): on {"result":0} the session ends, the profile redraws and
 * USER_CHANGE_ACTION tells the other pages.
 */
class LogoutCallback implements CommonHttp.CommonHttpCallBack {
    private final MainMyInfoView owner;
    private final boolean showProgress;

    LogoutCallback(MainMyInfoView owner, boolean showProgress) {
        this.owner = owner;
        this.showProgress = showProgress;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        DisplayUtils.hideLoading();
        if (status == 0 && bytes != null && LoginReply.result(bytes) == 0) {
            UserSession.logout();
            StatsUtils.onEventWithValue("go_logout", "1");
            owner.refreshView();
            owner.getContext().sendBroadcast(new Intent("USER_CHANGE_ACTION"));
        }
    }
}
