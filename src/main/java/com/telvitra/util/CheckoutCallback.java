package com.telvitra.util;

import unnamed.DayTask;

import org.json.JSONObject;

/**
 * Claim reply (URL id 45, action "checkout"): {"result":0,"coins":total,"claimed":0|1} marks the
 * task done and stores the user's new coin total.
 */
class CheckoutCallback implements CommonHttp.CommonHttpCallBack {
    private final DayTaskListAdapter adapter;
    private final DayTask task;
    private final DayTaskViewHolder holder;

    CheckoutCallback(DayTaskListAdapter adapter, DayTask task, DayTaskViewHolder holder) {
        this.adapter = adapter;
        this.task = task;
        this.holder = holder;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status == 0 && bytes != null) {
            try {
                JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
                if (o.optInt("result", -1) == 0) {
                    task.status = 1;
                    task.claimed = o.optInt("claimed", 0);
                    if (o.has("coins")) {
                        UserSession.setCoins(o.optInt("coins"));
                    }
                }
            } catch (Exception e) {
                Logger.log("claim reply: " + e);
            }
        }
        adapter.refreshList();
    }
}
