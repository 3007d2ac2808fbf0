package com.telvitra.ui;

import android.view.View;

/** Settings row 7 turned on: its mark shows and the choice is stored. */
class EnableDarkModeTask implements Runnable {
    private final SettingView owner;

    EnableDarkModeTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "darkMode", true);
        if (owner.icon7 != null) {
            owner.icon7.setVisibility(View.VISIBLE);
        }
    }
}
