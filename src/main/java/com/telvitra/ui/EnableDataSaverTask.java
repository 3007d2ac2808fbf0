package com.telvitra.ui;

import android.view.View;

/** Settings row 9 turned on: its mark shows and the choice is stored. */
class EnableDataSaverTask implements Runnable {
    private final SettingView owner;

    EnableDataSaverTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "dataSaver", true);
        if (owner.icon9 != null) {
            owner.icon9.setVisibility(View.VISIBLE);
        }
    }
}
