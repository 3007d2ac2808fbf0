package com.telvitra.ui;

import com.telvitra.util.AppManager;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Battle games reply (URL id 46): {"result":0,"games":[...]} becomes AppManager list 2. */
class BattleGamesCallback implements CommonHttp.CommonHttpCallBack {
    private final MyBattleView1 owner;

    BattleGamesCallback(MyBattleView1 owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status == 0 && bytes != null) {
            try {
                JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                JSONArray games = json.optJSONArray("games");
                if (json.optInt("result", -1) == 0 && games != null) {
                    ArrayList list = AppManager.getInstance().getGameList(2);
                    list.clear();
                    for (int i = 0; i < games.length(); i++) {
                        list.add(AppManager.parseGame(games.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                Logger.log("battle games reply: " + e);
            }
        }
        owner.showBattles(MyBattleView1.modePending);
    }
}
