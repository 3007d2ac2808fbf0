package com.telvitra;

import java.util.ArrayList;

/** Friend requests arrived: the request list shows them. */
class RequestsLoadedTask implements Runnable {
    private final FriendMsgActivity activity;
    private final ArrayList list;

    RequestsLoadedTask(FriendMsgActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.requestAdapter.setRequests(list);
        activity.requestAdapter.notifyDataSetChanged();
    }
}
