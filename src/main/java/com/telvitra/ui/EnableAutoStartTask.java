package com.telvitra.ui;

import android.view.View;

/** Settings row 5 turned on: its mark shows and the choice is stored. */
class EnableAutoStartTask implements Runnable {
    private final SettingView owner;

    EnableAutoStartTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "autoStart", true);
        if (owner.icon5 != null) {
            owner.icon5.setVisibility(View.VISIBLE);
        }
    }
}
