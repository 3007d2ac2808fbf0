package com.telvitra.msg;

import android.content.Context;

/**
 * Root of an activity's message tree. MsgCenter hands it messages while it is started; the
 * activity stops it in onPause (state 0) and drops it in onDestroy.
 */
public class MessageBinder extends MessageCenter {
    private boolean started = false;
    private IGMsgClientListener clientListener;

    public MessageBinder(Context context, int type) {
        super(context, type);
    }

    public void bind(MessageCenter center) {
        register(center);
    }

    public void start() {
        started = true;
        setActive(1);
    }

    public void stop() {
        started = false;
        setActive(0);
        MsgCenter.getInstance().unregister(this);
    }

    public boolean isStarted() {
        return started && isActive();
    }

    public void setClientListener(IGMsgClientListener listener) {
        clientListener = listener;
    }

    /** A message of the given type for the whole tree (used by MonitorService). */
    public void dispatch(int type, Object data) {
        post(data != null ? data : Integer.valueOf(type));
        if (clientListener != null) {
            clientListener.onDataChanged();
        }
    }
}
