package com.telvitra.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/** Hands install / removal events of AppChangedObserve to its listeners on the main thread. */
class AppChangedHandler extends Handler {
    private final AppChangedObserve observe;

    AppChangedHandler(AppChangedObserve observe) {
        super(Looper.getMainLooper());
        this.observe = observe;
    }

    @Override
    public void handleMessage(Message msg) {
        if (observe.listeners == null) {
            return;
        }
        String pkg = (String) msg.obj;
        for (Object o : new ArrayList(observe.listeners)) {
            AppChangedObserve.AppChangedListener l = (AppChangedObserve.AppChangedListener) o;
            if (msg.what == AppChangedObserve.APP_ADDED_MSG) {
                l.onAppAdded(pkg);
            } else if (msg.what == AppChangedObserve.APP_REMOVED_MSG) {
                l.onAppRemoved(pkg);
            }
        }
    }
}
