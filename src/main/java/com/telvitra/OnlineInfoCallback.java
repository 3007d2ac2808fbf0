package com.telvitra;

import com.telvitra.util.AppManager;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Online info reply (URL id 16): {"online":[{"id":5,"count":120,"rate":0.5,"unit":1,"info":""}]}
 * goes into the games of both list tabs.
 */
class OnlineInfoCallback implements CommonHttp.CommonHttpCallBack {
    private final PagerActivity owner;

    OnlineInfoCallback(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status != 0 || bytes == null || !owner.alive) {
            return;
        }
        try {
            JSONArray online = new JSONObject(new String(bytes, "UTF-8")).optJSONArray("online");
            if (online == null) {
                return;
            }
            for (int i = 0; i < online.length(); i++) {
                JSONObject o = online.getJSONObject(i);
                owner.updateGameProgress(AppManager.getInstance().getGameList(1), o.optInt("id"), o.optInt("count"),
                        o.optDouble("rate", 0), o.optInt("unit"), o.optString("info"));
                owner.updateGameProgress(AppManager.getInstance().getGameList(2), o.optInt("id"), o.optInt("count"),
                        o.optDouble("rate", 0), o.optInt("unit"), o.optString("info"));
            }
            owner.tabGame.refresh();
            // the battle rows are shown again from the updated games: its refresh would load the
            // battle games anew and drop the counts
            owner.tabBattle.updateList();
        } catch (Exception e) {
            Logger.log("online reply: " + e);
        }
    }
}
