package com.telvitra;

import com.telvitra.util.AppManager;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestOptions;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONObject;

/**
 * Fetches the game lists from the server (URL id 42, the all-games row): games, battle games,
 * categories, banners and keywords go into AppManager and both list tabs are reloaded.
 */
class LoadRunnable implements Runnable {
    static final String URL_ID_GAME_LISTS = "42";
    private final PagerActivity owner;

    LoadRunnable(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!AppUtils.isNetworkAvailable(owner)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put(-2, URL_ID_GAME_LISTS);
        params.put(0, "1");
        params.put(3001, String.valueOf(AppUtils.getVersion()));
        params.put(3000, String.valueOf(AppUtils.getChannel()));
        params.put(1000, UserSession.getToken());
        RequestOptions options = new RequestOptions();
        options.showProgress = false;
        new CommonHttp().request(params, options, new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                if (status != 0 || bytes == null || !owner.alive) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    if (json.optInt("result", -1) != 0) {
                        return;
                    }
                    AppManager.getInstance().loadGames(json);
                } catch (Exception e) {
                    Logger.log("game lists reply: " + e);
                    return;
                }
                owner.handleRefresh(190);
                owner.tabGame.setGames(AppManager.getInstance().getGameList(1));
                owner.tabBattle.setGames(AppManager.getInstance().getGameList(2));
                owner.tabGame.showGames();
                owner.tabBattle.showGames();
                owner.tabGame.updateHeader();
            }
        });
    }
}
