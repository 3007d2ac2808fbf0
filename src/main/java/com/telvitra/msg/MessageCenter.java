package com.telvitra.msg;

import android.content.Context;

import com.telvitra.ui.UserProfile;

import java.util.ArrayList;

/**
 * One node of the old screens' message tree. A node has a numeric id, an active flag and
 * children; a message posted to a node reaches the node and, while active, its children. The
 * MessageBinder of an activity is the root.
 */
public class MessageCenter {
    protected final Context context;
    protected final int id;
    private final ArrayList<MessageCenter> children = new ArrayList<MessageCenter>();
    private int active = 1;
    private int mode = 0;
    private int type = 0;
    private int count = 0;
    private IGMsgClientListener clientListener;

    public MessageCenter(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void register(MessageCenter child) {
        if (child != null && !children.contains(child)) {
            children.add(child);
        }
    }

    public void addChild(MessageCenter child) {
        register(child);
    }

    public void addHandler(MessageCenter child) {
        register(child);
    }

    public void addTask(MessageCenter child) {
        register(child);
    }

    public void unregister(MessageCenter child) {
        children.remove(child);
    }

    public void setActive(int active) {
        this.active = active;
    }

    public boolean isActive() {
        return active != 0;
    }

    public void setState(int state) {
        setActive(state);
    }

    public void setStatus(int state) {
        setActive(state);
    }

    public void setFlag(int flag) {
        setActive(flag);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Messages (badges) counted at this node since the last reset. */
    public int getCount() {
        return count;
    }

    public void resetCount() {
        count = 0;
    }

    /** Delivers a message to this node and, while it is active, to its children. */
    public void post(Object message) {
        count++;
        onMessage(message);
        if (message instanceof UserProfile) {
            onAddProfile((UserProfile) message);
        }
        if (isActive()) {
            for (MessageCenter c : new ArrayList<MessageCenter>(children)) {
                c.post(message);
            }
        }
    }

    public void postMessage(Object message) {
        post(message);
    }

    public void sendMessage(Object message) {
        post(message);
    }

    /** Hook for every message that reaches this node. */
    protected void onMessage(Object message) {
    }

    /** Hook for the end of a message fetch made for this node: the ids still waiting for an answer. */
    protected void onLoaded(ArrayList<Integer> pending) {
        if (isActive()) {
            for (MessageCenter c : new ArrayList<MessageCenter>(children)) {
                c.onLoaded(pending);
            }
        }
    }

    /** Hook for a user profile message. */
    protected void onAddProfile(UserProfile profile) {
    }

    /** Told when messages of this node change (sent, answered). */
    public void setClientListener(IGMsgClientListener listener) {
        clientListener = listener;
    }

    protected void notifyDataChanged() {
        if (clientListener != null) {
            clientListener.onDataChanged();
        }
    }

    /** Sends friend messages (answers, gifts) through the message hub. */
    public void sendMessages(java.util.ArrayList messages) {
        MsgCenter.getInstance().send(this, messages);
    }

    public void submit(FriendMsgItem message) {
        java.util.ArrayList one = new java.util.ArrayList();
        one.add(message);
        sendMessages(one);
    }

    public void submit(java.util.ArrayList messages) {
        sendMessages(messages);
    }

    public void updateMessage(FriendMsgItem message) {
        submit(message);
    }
}
