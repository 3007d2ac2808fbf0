package com.telvitra.ui;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.RequestParams;

import org.json.JSONObject;

/** Match flags reply (URL id 21): {"result":0,"flag":1} marks the tab's icon. */
class FlagRequestCallback implements CommonHttp.CommonHttpCallBack {
    private final MyMatchView owner;
    private final int tab;

    FlagRequestCallback(MyMatchView owner, int tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        try {
            if (status == 0 && bytes != null && new JSONObject(new String(bytes, "UTF-8")).optInt("flag") == 1) {
                owner.updateTabIcon(tab);
            }
        } catch (Exception e) {
            // an unreadable reply leaves the icon
        }
    }
}
