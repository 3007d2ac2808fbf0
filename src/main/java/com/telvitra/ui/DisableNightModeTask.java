package com.telvitra.ui;

import android.view.View;

/** Settings row 10 turned off: its mark hides and the choice is stored. */
class DisableNightModeTask implements Runnable {
    private final SettingView owner;

    DisableNightModeTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "nightMode", false);
        if (owner.icon10 != null) {
            owner.icon10.setVisibility(View.INVISIBLE);
        }
    }
}
