package com.telvitra.ui;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.DayTask;

/**
 * Daily tasks reply (URL id 45, action "get"): {"result":0,"tasks":[{"id","title","coins","exp",
 * "progress","target","status","claimed"}]} fills the task list.
 */
class TaskListCallback implements CommonHttp.CommonHttpCallBack {
    private final EarnCoinsView owner;

    TaskListCallback(EarnCoinsView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        ArrayList items = new ArrayList();
        if (status == 0 && bytes != null) {
            try {
                JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
                JSONArray tasks = o.optJSONArray("tasks");
                if (o.optInt("result", -1) == 0 && tasks != null) {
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
                Logger.log("task list reply: " + e);
            }
        }
        owner.taskItems = items;
        owner.taskAdapter.setItems(items);
        owner.refreshTaskList();
    }
}
