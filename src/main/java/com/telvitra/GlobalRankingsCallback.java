package com.telvitra;

import android.view.View;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

/** The global ranking reply: how many are ranked, and the share of players the user is ahead of. */
class GlobalRankingsCallback implements CommonHttp.CommonHttpCallBack {
    private final RankingActivity activity;

    GlobalRankingsCallback(RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, RequestParams params, int category, byte[] bytes) {
        if (status != 0 || bytes == null || !activity.alive) {
            return;
        }
        try {
            JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
            if (o.optInt("result", -1) == 0) {
                activity.rankCount = o.optJSONArray("list") == null ? 0 : o.optJSONArray("list").length();
                activity.percent = activity.rankCount == 0 || o.optInt("myrank") == 0 ? "0%"
                        : (100 * (activity.rankCount - o.optInt("myrank")) / activity.rankCount) + "%";
            }
        } catch (Exception e) {
            Logger.log("ranking reply: " + e);
        }
    }
}
