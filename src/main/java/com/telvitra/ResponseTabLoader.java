package com.telvitra;

import com.telvitra.msg.MsgCenter;

/** Loads the answers to the user's requests (off the main thread). */
class ResponseTabLoader implements Runnable {
    private final FriendMsgActivity activity;

    ResponseTabLoader(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clearResponses();
        MsgCenter.getInstance().requestMessages(activity.responseMsgHandler, 3, null);
    }
}
