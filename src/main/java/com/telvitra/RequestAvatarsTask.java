package com.telvitra;

/** Avatars arrived: the request rows are drawn again. */
class RequestAvatarsTask implements Runnable {
    private final FriendMsgActivity activity;

    RequestAvatarsTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestAdapter.notifyDataSetChanged();
    }
}
