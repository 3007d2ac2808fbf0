package com.telvitra.ui;

import android.view.View;

/** Settings row 4 turned on: its mark shows and the choice is stored. */
class EnableAutoUpdateTask implements Runnable {
    private final SettingView owner;

    EnableAutoUpdateTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "autoUpdate", true);
        if (owner.icon4 != null) {
            owner.icon4.setVisibility(View.VISIBLE);
        }
    }
}
