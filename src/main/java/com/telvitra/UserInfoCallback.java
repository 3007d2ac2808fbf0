package com.telvitra;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONObject;

/**
 * User info reply (URL id 38): {"result":0,"username","coins","level","exp","avatar"} updates the
 * session and the points shown; result 5 (session no longer valid) ends the session.
 */
class UserInfoCallback implements CommonHttp.CommonHttpCallBack {
    private final MyInfoActivity owner;

    UserInfoCallback(MyInfoActivity owner) {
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
            if (result == 5) {
                UserSession.logout();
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
            UserSession.setLevel(o.optInt("level", UserSession.getLevel()), o.optInt("exp", UserSession.getExp()));
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (owner.tvPoints != null) {
                        owner.tvPoints.setText(String.valueOf(UserSession.getCoins()));
                    }
                }
            });
        } catch (Exception e) {
            Logger.log("user info reply: " + e);
        }
    }
}
