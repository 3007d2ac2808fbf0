package com.telvitra;

import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/** Notices reply (URL id 38): new notices light the badge of the last tab. */
class NoticeCallback implements CommonHttp.CommonHttpCallBack {
    private final PagerActivity owner;

    NoticeCallback(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status != 0 || bytes == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            JSONArray notices = json.optJSONArray("notices");
            if (json.optInt("result", -1) == 0 && notices != null && notices.length() > 0) {
                AppUtils.setNewMessage(true);
                if (owner.alive) {
                    owner.indicatorView.showBadge(3);
                }
            }
        } catch (Exception e) {
            Logger.log("notice reply: " + e);
        }
    }
}
