package com.telvitra.friends;

import com.telvitra.msg.MsgCenter;
import com.telvitra.util.UserSession;

/** A friend panel's load (off the main thread): fetches the friend messages for the panel's node. */
class RefreshTask implements Runnable {
    private final FriendBaseView view;

    RefreshTask(FriendBaseView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (UserSession.isLoggedIn()) {
            MsgCenter.getInstance().requestMessages(view.messageTask, 0, null);
        }
    }
}
