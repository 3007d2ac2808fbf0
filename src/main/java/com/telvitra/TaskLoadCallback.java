package com.telvitra;

import android.view.View;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.DayTask;

/**
 * Daily tasks reply (URL id 45, action "get"): {"result":0,"tasks":[{"id","title","coins","exp",
 * "progress","target","status","claimed"}]} fills the list; anything else shows the error layout.
 */
class TaskLoadCallback implements CommonHttp.CommonHttpCallBack {
    private final DayTaskActivity owner;

    TaskLoadCallback(DayTaskActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        ArrayList items = null;
        if (status == 0 && bytes != null) {
            try {
                JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
                JSONArray tasks = o.optJSONArray("tasks");
                if (o.optInt("result", -1) == 0 && tasks != null) {
                    items = new ArrayList();
                    for (int i = 0; i < tasks.length(); i++) {
                        JSONObject t = tasks.getJSONObject(i);
                        DayTask task = new DayTask();
                        task.id = t.optInt("id");
                        task.taskId = task.id;
                        task.title = t.optString("title");
                        task.coins = t.optInt("coins");
                        task.exp = t.optInt("exp");
                        task.progress = t.optInt("progress");
                        task.target = Math.max(1, t.optInt("target", 1));
                        task.status = t.optInt("status");
                        task.claimed = t.optInt("claimed");
                        items.add(task);
                    }
                }
            } catch (Exception e) {
                Logger.log("day task reply: " + e);
            }
        }
        final ArrayList loaded = items;
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded == null) {
                    owner.errorLayout.setVisibility(View.VISIBLE);
                    return;
                }
                owner.tasks = loaded;
                owner.adapter.setItems(loaded);
                owner.scheduleRefresh();
            }
        });
    }
}
