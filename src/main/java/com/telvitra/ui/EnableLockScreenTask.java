package com.telvitra.ui;

import android.view.View;

/** Settings row 6 turned on: its mark shows and the choice is stored. */
class EnableLockScreenTask implements Runnable {
    private final SettingView owner;

    EnableLockScreenTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "lockScreen", true);
        if (owner.icon6 != null) {
            owner.icon6.setVisibility(View.VISIBLE);
        }
    }
}
