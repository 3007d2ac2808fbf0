package com.telvitra.ui;

import android.view.View;

/** Settings row 4 turned off: its mark hides and the choice is stored. */
class DisableAutoUpdateTask implements Runnable {
    private final SettingView owner;

    DisableAutoUpdateTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "autoUpdate", false);
        if (owner.icon4 != null) {
            owner.icon4.setVisibility(View.INVISIBLE);
        }
    }
}
