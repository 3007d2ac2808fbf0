package com.telvitra.friends;

import android.content.Context;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.MessageCenter;

/** Counts the friend requests that arrive (each message id once) and shows their number on the message badge. */
class NoFriendMsgHandler extends MessageCenter {
    private final MyNoFriendView view;
    private final java.util.HashSet<Integer> requests = new java.util.HashSet<Integer>();

    NoFriendMsgHandler(MyNoFriendView view, Context context, int id) {
        super(context, id);
        this.view = view;
    }

    @Override
    protected void onMessage(Object message) {
        if (message instanceof FriendMsgItem && ((FriendMsgItem) message).kind == 1 && view.handler != null) {
            if (!requests.add(((FriendMsgItem) message).msgId)) {
                return;
            }
            view.handler.post(new FooterClickListener(view, String.valueOf(requests.size())));
        }
    }
}
