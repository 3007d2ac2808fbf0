package com.telvitra.ui;

import android.view.View;

/** Settings row 9 turned off: its mark hides and the choice is stored. */
class DisableDataSaverTask implements Runnable {
    private final SettingView owner;

    DisableDataSaverTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "dataSaver", false);
        if (owner.icon9 != null) {
            owner.icon9.setVisibility(View.INVISIBLE);
        }
    }
}
