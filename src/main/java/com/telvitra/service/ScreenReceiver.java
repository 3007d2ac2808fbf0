package com.telvitra.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen and system events for the floating windows: screen off hides them, screen on / unlock
 * shows them, the home key closes the panel; start / stop floatview show or hide them.
 */
class ScreenReceiver extends BroadcastReceiver {
    private final MonitorService owner;

    ScreenReceiver(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action) || "com.telvitra.action.stop.floatview".equals(action)) {
            owner.hideAllViews();
        } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)
                || "com.telvitra.action.start.floatview".equals(action)) {
            owner.showAllViews();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            owner.removePanelView(context);
        }
    }
}
