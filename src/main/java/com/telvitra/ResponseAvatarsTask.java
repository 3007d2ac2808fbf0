package com.telvitra;

/** Avatars arrived: the answer rows are drawn again. */
class ResponseAvatarsTask implements Runnable {
    private final FriendMsgActivity activity;

    ResponseAvatarsTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.responseAdapter.notifyDataSetChanged();
    }
}
