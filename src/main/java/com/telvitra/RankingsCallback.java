package com.telvitra;

import android.view.View;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

/** The game's ranking reply: the rows, and the user's own rank, name and score in the header; then the global ranking loads. */
class RankingsCallback implements CommonHttp.CommonHttpCallBack {
    private final RankingActivity activity;

    RankingsCallback(RankingActivity activity) {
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
                JSONArray list = o.optJSONArray("list");
                activity.rank = o.optInt("myrank");
                activity.adapter.setRows(list);
                activity.adapter.notifyDataSetChanged();
                activity.emptyLayout.setVisibility(list == null || list.length() == 0 ? View.VISIBLE : View.INVISIBLE);
                activity.loginPromptLayout.setVisibility(View.INVISIBLE);
                activity.nameLabel.setText(UserSession.getUserName());
                activity.rankLabel.setText(String.valueOf(activity.rank));
                for (int i = 0; list != null && i < list.length(); i++) {
                    if (list.getJSONObject(i).optInt("rank") == activity.rank) {
                        activity.scoreLabel.setText(String.valueOf(list.getJSONObject(i).optInt("score")));
                    }
                }
                activity.loadGlobalRankings();
            }
        } catch (Exception e) {
            Logger.log("ranking reply: " + e);
        }
    }
}
