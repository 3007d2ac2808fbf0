package com.telvitra.ui;

import android.view.View;

/** Settings row 1 turned off: its mark hides and the choice is stored. */
class DisableSoundTask implements Runnable {
    private final SettingView owner;

    DisableSoundTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "sound", false);
        if (owner.icon1 != null) {
            owner.icon1.setVisibility(View.INVISIBLE);
        }
    }
}
