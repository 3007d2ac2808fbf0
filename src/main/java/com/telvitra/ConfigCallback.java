package com.telvitra;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.ConfigManager;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

import org.json.JSONObject;

/**
 * Config reply (URL id 41): stored in ConfigManager; a forced update shows the update dialog on
 * the next resume; then the notices are fetched.
 */
class ConfigCallback implements CommonHttp.CommonHttpCallBack {
    private final PagerActivity owner;

    ConfigCallback(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status != 0 || bytes == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            if (json.optInt("result", -1) != 0) {
                return;
            }
            ConfigManager.getInstance().apply(json);
            if (json.optInt("force_update", 0) == 1) {
                PagerActivity.setPendingDialog(true);
            }
        } catch (Exception e) {
            Logger.log("config reply: " + e);
            return;
        }
        if (owner.alive) {
            owner.fetchBanner();
        }
    }
}
