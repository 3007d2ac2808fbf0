package com.telvitra.service;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.BarrageItem;

/**
 * Command 9: the barrage shows again with the lines the message server got since the last fetch
 * (old protocol, URL id 29, action "getbarrage", the last line id under key 3).
 */
class BarrageShowTask implements Runnable {
    /** Id of the newest barrage line fetched so far. */
    static int lastLineId = 0;

    private final MonitorService owner;

    BarrageShowTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.isBarrageHidden = false;
        RequestParams params = new RequestParams();
        params.put(RequestParams.PARAM_URL_ID, "29");
        params.put(0, "1");
        params.put(1, "getbarrage");
        params.put(3, String.valueOf(lastLineId));
        params.put(1000, UserSession.getToken());
        new CommonHttp().request(params, null, new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                final ArrayList lines = new ArrayList();
                try {
                    if (status == 0 && bytes != null) {
                        JSONArray list = new JSONObject(new String(bytes, "UTF-8")).optJSONArray("list");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject j = list.getJSONObject(i);
                            BarrageItem item = new BarrageItem();
                            item.text = j.optString("text");
                            lines.add(item);
                            lastLineId = Math.max(lastLineId, j.optInt("id"));
                        }
                    }
                } catch (Exception e) {
                    // shows what was read
                }
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.updateBarrage(lines);
                    }
                });
            }
        });
    }
}
