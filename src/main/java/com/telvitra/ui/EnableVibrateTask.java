package com.telvitra.ui;

import android.view.View;

/** Settings row 2 turned on: its mark shows and the choice is stored. */
class EnableVibrateTask implements Runnable {
    private final SettingView owner;

    EnableVibrateTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "vibrate", true);
        if (owner.icon2 != null) {
            owner.icon2.setVisibility(View.VISIBLE);
        }
    }
}
