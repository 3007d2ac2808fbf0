package com.telvitra;

import android.app.Activity;
import android.content.Intent;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONObject;

/**
 * Set-avatar reply (URL id 19): on {"result":0,"avatar":url} the session's avatar becomes the
 * stock one, the profile screens are told (USER_CHANGE_ACTION) and the picker closes with
 * RESULT_OK.
 */
class FriendComparator implements CommonHttp.CommonHttpCallBack {
    private final DefaultAvatarActivity owner;

    FriendComparator(DefaultAvatarActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status != 0 || bytes == null || LoginReply.result(bytes) != 0) {
            return;
        }
        try {
            UserSession.setAvatarUrl(new JSONObject(new String(bytes, "UTF-8")).optString("avatar"));
        } catch (Exception e) {
            return;
        }
        owner.sendBroadcast(new Intent("USER_CHANGE_ACTION"));
        owner.setResult(Activity.RESULT_OK);
        owner.finish();
    }
}
