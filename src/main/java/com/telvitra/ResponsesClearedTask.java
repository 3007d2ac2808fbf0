package com.telvitra;

/** The answer list is emptied before a reload. */
class ResponsesClearedTask implements Runnable {
    private final FriendMsgActivity activity;

    ResponsesClearedTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.responseAdapter.notifyDataSetChanged();
    }
}
