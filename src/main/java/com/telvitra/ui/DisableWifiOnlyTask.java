package com.telvitra.ui;

import android.view.View;

/** Settings row 8 turned off: its mark hides and the choice is stored. */
class DisableWifiOnlyTask implements Runnable {
    private final SettingView owner;

    DisableWifiOnlyTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "wifiOnly", false);
        if (owner.icon8 != null) {
            owner.icon8.setVisibility(View.INVISIBLE);
        }
    }
}
