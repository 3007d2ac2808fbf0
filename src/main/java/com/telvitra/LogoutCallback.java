package com.telvitra;

import android.content.Intent;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

/**
 * Logout reply (URL id 12): on {"result":0} the session ends, USER_CHANGE_ACTION tells the other
 * pages and the profile closes.
 */
class LogoutCallback implements CommonHttp.CommonHttpCallBack {
    private final MyInfoActivity owner;
    private final boolean investigate;

    LogoutCallback(MyInfoActivity owner, boolean investigate) {
        this.owner = owner;
        this.investigate = investigate;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        DisplayUtils.hideLoading();
        if (status == 0 && bytes != null && LoginReply.result(bytes) == 0) {
            UserSession.logout();
            StatsUtils.onEventValue("go_logout", "1");
            owner.sendBroadcast(new Intent("USER_CHANGE_ACTION"));
            owner.finish();
        }
    }
}
