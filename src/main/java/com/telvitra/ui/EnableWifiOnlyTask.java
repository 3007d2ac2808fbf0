package com.telvitra.ui;

import android.view.View;

/** Settings row 8 turned on: its mark shows and the choice is stored. */
class EnableWifiOnlyTask implements Runnable {
    private final SettingView owner;

    EnableWifiOnlyTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "wifiOnly", true);
        if (owner.icon8 != null) {
            owner.icon8.setVisibility(View.VISIBLE);
        }
    }
}
