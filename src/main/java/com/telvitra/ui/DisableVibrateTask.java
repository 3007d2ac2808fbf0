package com.telvitra.ui;

import android.view.View;

/** Settings row 2 turned off: its mark hides and the choice is stored. */
class DisableVibrateTask implements Runnable {
    private final SettingView owner;

    DisableVibrateTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "vibrate", false);
        if (owner.icon2 != null) {
            owner.icon2.setVisibility(View.INVISIBLE);
        }
    }
}
