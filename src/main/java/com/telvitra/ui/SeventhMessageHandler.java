package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.MessageCenter;

/**
 * Message node of settings row 7. Created with the overlay, it puts the row back in its stored
 * state; a message naming the row's id switches it on.
 */
class SeventhMessageHandler extends MessageCenter {
    private final SettingView owner;

    SeventhMessageHandler(SettingView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
        if (SettingsStore.get(context, "darkMode")) {
            owner.enableDarkMode();
        }
    }

    @Override
    protected void onMessage(Object message) {
        if (Integer.valueOf(id).equals(message) && !owner.darkMode) {
            owner.enableDarkMode();
        }
    }
}
