package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.MessageCenter;

/**
 * Message node of settings row 6. Created with the overlay, it puts the row back in its stored
 * state; a message naming the row's id switches it on.
 */
class SixthMessageHandler extends MessageCenter {
    private final SettingView owner;

    SixthMessageHandler(SettingView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
        if (SettingsStore.get(context, "lockScreen")) {
            owner.enableLockScreen();
        }
    }

    @Override
    protected void onMessage(Object message) {
        if (Integer.valueOf(id).equals(message) && !owner.lockScreen) {
            owner.enableLockScreen();
        }
    }
}
