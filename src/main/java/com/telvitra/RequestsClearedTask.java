package com.telvitra;

/** The request list is emptied before a reload. */
class RequestsClearedTask implements Runnable {
    private final FriendMsgActivity activity;

    RequestsClearedTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestAdapter.notifyDataSetChanged();
    }
}
