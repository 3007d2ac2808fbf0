package com.telvitra;

import java.util.ArrayList;

/** The request list is emptied before a reload. */
class RequestsClearedTask implements Runnable {
    private final FriendMsgActivity activity;
    private final ArrayList list;

    RequestsClearedTask(FriendMsgActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.requestAdapter.setRequests(list);
        activity.requestAdapter.notifyDataSetChanged();
    }
}
