package com.telvitra.msg;

import android.content.Context;

/**
 * Root of an activity's message tree. MsgCenter hands it messages while it is started; the
 * activity stops it in onPause (state 0) and drops it in onDestroy.
 */
public class MessageBinder extends MessageCenter {
    private boolean started = false;

    public MessageBinder(Context context, int type) {
        super(context, type);
    }

    public void bind(MessageCenter center) {
        register(center);
    }

    /** Starts taking messages and fetches the waiting ones (when signed in). */
    public void start() {
        started = true;
        setActive(1);
        MsgCenter.getInstance().register(this);
        if (com.telvitra.util.UserSession.isLoggedIn()) {
            MsgCenter.getInstance().requestMessages(null, 0, null);
        }
    }

    public void stop() {
        started = false;
        setActive(0);
        MsgCenter.getInstance().unregister(this);
    }

    public boolean isStarted() {
        return started && isActive();
    }

    /** A message of the given type for the whole tree (used by MonitorService). */
    public void dispatch(int type, Object data) {
        post(data != null ? data : Integer.valueOf(type));
        notifyDataChanged();
    }
}
