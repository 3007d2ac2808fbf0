package com.telvitra.ui;

import android.view.View;

/** Settings row 3 turned on: its mark shows and the choice is stored. */
class EnableNotifyTask implements Runnable {
    private final SettingView owner;

    EnableNotifyTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "notify", true);
        if (owner.icon3 != null) {
            owner.icon3.setVisibility(View.VISIBLE);
        }
    }
}
