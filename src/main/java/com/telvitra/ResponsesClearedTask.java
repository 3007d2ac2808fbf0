package com.telvitra;

import java.util.ArrayList;

/** The answer list is emptied before a reload. */
class ResponsesClearedTask implements Runnable {
    private final FriendMsgActivity activity;
    private final ArrayList list;

    ResponsesClearedTask(FriendMsgActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.responseAdapter.setItems(list);
        activity.responseAdapter.notifyDataSetChanged();
    }
}
