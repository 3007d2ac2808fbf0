package com.telvitra.ui;

import android.view.View;

/** Settings row 5 turned off: its mark hides and the choice is stored. */
class DisableAutoStartTask implements Runnable {
    private final SettingView owner;

    DisableAutoStartTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "autoStart", false);
        if (owner.icon5 != null) {
            owner.icon5.setVisibility(View.INVISIBLE);
        }
    }
}
