package com.telvitra.msg;

import java.util.ArrayList;

/** Process-wide hub that hands incoming messages to every started MessageBinder. */
public class MsgCenter {
    private static MsgCenter instance;
    private final ArrayList<MessageBinder> binders = new ArrayList<MessageBinder>();
    private IGMsgSenderListener senderListener;

    public static synchronized MsgCenter getInstance() {
        if (instance == null) {
            instance = new MsgCenter();
        }
        return instance;
    }

    public synchronized void register(MessageBinder binder) {
        if (!binders.contains(binder)) {
            binders.add(binder);
        }
    }

    public synchronized void unregister(MessageBinder binder) {
        binders.remove(binder);
    }

    public void setSenderListener(IGMsgSenderListener listener) {
        senderListener = listener;
    }

    /** Delivers a message to every started binder. */
    public void deliver(Object message) {
        ArrayList<MessageBinder> copy;
        synchronized (this) {
            copy = new ArrayList<MessageBinder>(binders);
        }
        for (MessageBinder b : copy) {
            if (b.isStarted()) {
                b.post(message);
            }
        }
    }
}
