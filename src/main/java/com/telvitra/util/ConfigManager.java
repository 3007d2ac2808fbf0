package com.telvitra.util;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The server's config reply (URL id 41) as the old screens read it: mode, farm / crack switches,
 * the update notice and URLs by number past the first commit's URL table. Kept in the preferences
 * so the next start sees the last config.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private boolean shown = false;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return com.telvitra.TelviTra.getAppContext().getSharedPreferences("telvitra_config", 0);
    }

    /**
     * Stores a config reply: {"mode":n,"farm":0|1,"crack":0|1,"check":0|1,"update_title":"",
     * "update_message":"","promo_url":"","test_team_url":"","urls":{"52":"..."}}.
     */
    public void apply(JSONObject json) {
        SharedPreferences.Editor e = prefs().edit();
        e.putInt("mode", json.optInt("mode", 0));
        e.putBoolean("farm", json.optInt("farm", 0) == 1);
        e.putBoolean("crack", json.optInt("crack", 0) == 1);
        e.putBoolean("check", json.optInt("check", 0) == 1);
        e.putString("update_title", json.optString("update_title", ""));
        e.putString("update_message", json.optString("update_message", ""));
        JSONObject urls = json.optJSONObject("urls");
        if (urls != null) {
            Iterator<String> keys = urls.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                e.putString("url_" + k, urls.optString(k));
            }
        }
        e.apply();
        if (json.has("promo_url")) {
            UserSession.setPromoUrl(json.optString("promo_url"));
        }
        if (json.has("test_team_url")) {
            UserSession.setTestTeamUrl(json.optString("test_team_url"));
        }
    }

    /** A URL by number that the config reply carried, "" when none. */
    public String getConfigUrl(int id) {
        return prefs().getString("url_" + id, "");
    }

    public int getMode() {
        return prefs().getInt("mode", 0);
    }

    public boolean isFarmMode() {
        return prefs().getBoolean("farm", false);
    }

    public boolean isCrackMode() {
        return prefs().getBoolean("crack", false);
    }

    public boolean isBottomBarHidden() {
        return false;
    }

    /** A version check the config asks for and that has not run in this screen yet. */
    public boolean hasPendingCheck() {
        return !shown && prefs().getBoolean("check", false);
    }

    public void runCheck(Activity activity) {
        shown = true;
        UpdateManager.getInstance().checkUpdate(activity, null, 1);
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getUpdateTitle() {
        return prefs().getString("update_title", "");
    }

    public String getUpdateMessage() {
        return prefs().getString("update_message", "");
    }
}
