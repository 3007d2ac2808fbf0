package com.telvitra.ui;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.AppInfo;

/** Match list reply (URL id 20): {"result":0,"items":[{"id","name","icon"}]} fills the tab's list. */
class TabListCallback implements CommonHttp.CommonHttpCallBack {
    private final MyMatchView owner;
    private final int tab;

    TabListCallback(MyMatchView owner, int tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        ArrayList list = owner.getTabList(tab);
        if (status != 0 || bytes == null || list == null) {
            return;
        }
        try {
            JSONArray items = new JSONObject(new String(bytes, "UTF-8")).optJSONArray("items");
            list.clear();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                AppInfo info = new AppInfo();
                info.keyId = o.optInt("id");
                info.itemId = info.keyId;
                info.name = o.optString("name");
                info.iconUrl = o.optString("icon");
                list.add(info);
            }
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.log("match list reply: " + e);
        }
    }
}
