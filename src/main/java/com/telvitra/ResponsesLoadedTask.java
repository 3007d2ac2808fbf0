package com.telvitra;

import java.util.ArrayList;

/** Answers arrived: the answer list shows them. */
class ResponsesLoadedTask implements Runnable {
    private final FriendMsgActivity activity;
    private final ArrayList list;

    ResponsesLoadedTask(FriendMsgActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.responseAdapter.setItems(list);
        activity.responseAdapter.notifyDataSetChanged();
    }
}
