package com.telvitra;

import android.view.View;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AvatarInfo;

/** Stock avatars reply (URL id 18): {"result":0,"avatars":[{"id":1,"url":"..."}]} fills the grid. */
class AvatarListCallback implements CommonHttp.CommonHttpCallBack {
    private final DefaultAvatarActivity owner;

    AvatarListCallback(DefaultAvatarActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        owner.avatarList.clear();
        if (status == 0 && bytes != null) {
            try {
                JSONArray list = new JSONObject(new String(bytes, "UTF-8")).optJSONArray("avatars");
                for (int i = 0; list != null && i < list.length(); i++) {
                    AvatarInfo a = new AvatarInfo();
                    a.id = list.getJSONObject(i).optInt("id");
                    a.avatarUrl = list.getJSONObject(i).optString("url");
                    owner.avatarList.add(a);
                }
            } catch (Exception e) {
                Logger.log("avatar list reply: " + e);
            }
        }
        boolean empty = owner.avatarList.isEmpty();
        owner.avatarGrid.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        owner.emptyLayout.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        owner.adapter.notifyDataSetChanged();
    }
}
