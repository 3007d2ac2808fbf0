package com.telvitra.ui;

import android.view.View;

/** Settings row 7 turned off: its mark hides and the choice is stored. */
class DisableDarkModeTask implements Runnable {
    private final SettingView owner;

    DisableDarkModeTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "darkMode", false);
        if (owner.icon7 != null) {
            owner.icon7.setVisibility(View.INVISIBLE);
        }
    }
}
