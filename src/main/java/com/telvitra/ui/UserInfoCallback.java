package com.telvitra.ui;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONObject;

/**
 * User info reply (URL id 38 with the session): {"result":0,"username":"","coins":0,"level":1,
 * "exp":0,"exp_max":100,"avatar":""} updates the session and the profile; result 5 (token no longer
 * valid) ends the session.
 */
class UserInfoCallback implements CommonHttp.CommonHttpCallBack {
    static final int ERR_TOKEN = 5;
    private final MainMyInfoView owner;

    UserInfoCallback(MainMyInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status != 0 || bytes == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
            int result = o.optInt("result", -1);
            if (result == ERR_TOKEN) {
                UserSession.logout();
                owner.refreshView();
                return;
            }
            if (result != 0 || !UserSession.isLoggedIn()) {
                return;
            }
            if (o.has("username")) {
                UserSession.setUserName(o.optString("username"));
            }
            if (o.has("avatar")) {
                UserSession.setAvatarUrl(o.optString("avatar"));
            }
            UserSession.setCoins(o.optInt("coins", UserSession.getCoins()));
            int exp = o.optInt("exp", UserSession.getExp());
            int max = o.optInt("exp_max", 100);
            UserSession.setLevel(o.optInt("level", UserSession.getLevel()), exp);
            owner.refreshView();
            owner.updateExp(exp, max, exp >= max);
            owner.setExpBarWidth(exp, max, exp >= max);
        } catch (Exception e) {
            Logger.log("user info reply: " + e);
        }
    }
}
