package com.telvitra;

import android.content.Context;

import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.MessageCenter;

import java.util.ArrayList;

/** Collects the friend requests (kind 1) that reach it, one per message id, and hands them to the screen when a fetch ends. */
class RequestMsgHandler extends MessageCenter {
    protected final FriendMsgActivity activity;
    private final int kind;
    private final ArrayList<FriendMsgItem> items = new ArrayList<FriendMsgItem>();

    RequestMsgHandler(FriendMsgActivity activity, Context context, int id) {
        this(activity, context, id, 1);
    }

    protected RequestMsgHandler(FriendMsgActivity activity, Context context, int id, int kind) {
        super(context, id);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    protected void onMessage(Object message) {
        if (message instanceof FriendMsgItem && ((FriendMsgItem) message).kind == kind) {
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
        deliver(list);
    }

    protected void deliver(ArrayList<FriendMsgItem> list) {
        activity.onRequestsLoaded(list);
    }
}
