package com.telvitra;

import com.telvitra.util.AppConfig;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.RequestParams;

import org.json.JSONObject;

/**
 * The guide's welcome load: the config reply (URL id 41) gives the coin rewards of the guide
 * ("welcome_coins", "setname_coins", "bonus_coins"); the welcome text is then redrawn.
 */
class WelcomeLoadTask implements Runnable {
    private final GuideMainActivity owner;

    WelcomeLoadTask(GuideMainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RequestParams params = new RequestParams();
        params.put(-2, "41");
        params.put(0, "1");
        new CommonHttp().request(params, null, new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                if (status == 0 && bytes != null) {
                    try {
                        JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
                        AppConfig.welcomeCoins = o.optInt("welcome_coins", 0);
                        AppConfig.setNameCoins = o.optInt("setname_coins", 0);
                        AppConfig.bonusCoins = o.optInt("bonus_coins", 0);
                    } catch (Exception e) {
                        // the plain welcome stays
                    }
                }
                owner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.updateWelcomeText();
                    }
                });
            }
        });
    }
}
