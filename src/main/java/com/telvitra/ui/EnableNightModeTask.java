package com.telvitra.ui;

import android.view.View;

/** Settings row 10 turned on: its mark shows and the choice is stored. */
class EnableNightModeTask implements Runnable {
    private final SettingView owner;

    EnableNightModeTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "nightMode", true);
        if (owner.icon10 != null) {
            owner.icon10.setVisibility(View.VISIBLE);
        }
    }
}
