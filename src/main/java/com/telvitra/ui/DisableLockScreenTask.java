package com.telvitra.ui;

import android.view.View;

/** Settings row 6 turned off: its mark hides and the choice is stored. */
class DisableLockScreenTask implements Runnable {
    private final SettingView owner;

    DisableLockScreenTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "lockScreen", false);
        if (owner.icon6 != null) {
            owner.icon6.setVisibility(View.INVISIBLE);
        }
    }
}
