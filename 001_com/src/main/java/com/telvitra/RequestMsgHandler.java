package com.telvitra;

import android.content.Context;

import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.MessageCenter;

import java.util.ArrayList;

/** Collects the friend requests (kind 1) that reach it, one per message id, and hands them to the screen when a fetch ends. */
class RequestMsgHandler extends MessageCenter {
    private final FriendMsgActivity activity;
    private final ArrayList<FriendMsgItem> items = new ArrayList<FriendMsgItem>();

    RequestMsgHandler(FriendMsgActivity activity, Context context, int id) {
        super(context, id);
        this.activity = activity;
    }

    @Override
    protected void onMessage(Object message) {
        if (message instanceof FriendMsgItem && ((FriendMsgItem) message).kind == 1) {
            FriendMsgItem m = (FriendMsgItem) message;
            synchronized (items) {
                for (FriendMsgItem held : items) {
                    if (held.msgId == m.msgId) {
                        return;
                    }
                }
                items.add(m);
            }
        }
    }

    @Override
    protected void onLoaded(ArrayList<Integer> pending) {
        ArrayList<FriendMsgItem> list = new ArrayList<FriendMsgItem>();
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (!pending.contains(items.get(i).msgId)) {
                    items.remove(i);
                }
            }
            list.addAll(items);
        }
        activity.onRequestsLoaded(list);
    }
}
