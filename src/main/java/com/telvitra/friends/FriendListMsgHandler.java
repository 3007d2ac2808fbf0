package com.telvitra.friends;

import android.content.Context;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.MessageCenter;

/** Counts the friend requests that arrive (each message id once) and shows the number still waiting on the list's message badge. */
class FriendListMsgHandler extends MessageCenter {
    private final MyFriendListView view;
    private final java.util.HashSet<Integer> requests = new java.util.HashSet<Integer>();

    FriendListMsgHandler(MyFriendListView view, Context context, int id) {
        super(context, id);
        this.view = view;
    }

    @Override
    protected void onMessage(Object message) {
        if (message instanceof FriendMsgItem && ((FriendMsgItem) message).kind == 1 && view.handler != null) {
            synchronized (requests) {
                if (!requests.add(((FriendMsgItem) message).msgId)) {
                    return;
                }
            }
            view.handler.post(new ShowTipRunnable(view, String.valueOf(requests.size())));
        }
    }

    /** A fetch ended: requests answered meanwhile are dropped; the badge shows the rest, or hides. */
    @Override
    protected void onLoaded(java.util.ArrayList<Integer> pending) {
        int left;
        synchronized (requests) {
            requests.retainAll(pending);
            left = requests.size();
        }
        if (left == 0) {
            view.hideTip();
        } else if (view.handler != null) {
            view.handler.post(new ShowTipRunnable(view, String.valueOf(left)));
        }
    }
}
