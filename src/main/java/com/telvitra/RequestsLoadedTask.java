package com.telvitra;

/** Friend requests arrived: the request list shows them. */
class RequestsLoadedTask implements Runnable {
    private final FriendMsgActivity activity;

    RequestsLoadedTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestAdapter.notifyDataSetChanged();
    }
}
