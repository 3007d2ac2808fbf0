package com.telvitra;

/** Answers arrived: the answer list shows them. */
class ResponsesLoadedTask implements Runnable {
    private final FriendMsgActivity activity;

    ResponsesLoadedTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.responseAdapter.notifyDataSetChanged();
    }
}
