package com.telvitra.ui;

import android.view.View;

/** Settings row 1 turned on: its mark shows and the choice is stored. */
class EnableSoundTask implements Runnable {
    private final SettingView owner;

    EnableSoundTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "sound", true);
        if (owner.icon1 != null) {
            owner.icon1.setVisibility(View.VISIBLE);
        }
    }
}
