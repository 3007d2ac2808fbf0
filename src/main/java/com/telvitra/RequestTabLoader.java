package com.telvitra;

import com.telvitra.msg.MsgCenter;

/** Loads the friend requests (off the main thread). */
class RequestTabLoader implements Runnable {
    private final FriendMsgActivity activity;

    RequestTabLoader(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clearRequests();
        MsgCenter.getInstance().requestMessages(activity.requestMsgHandler, 1, null);
    }
}
