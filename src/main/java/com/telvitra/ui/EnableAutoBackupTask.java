package com.telvitra.ui;

import android.view.View;

/** Settings row 11 turned on: its mark shows and the choice is stored. */
class EnableAutoBackupTask implements Runnable {
    private final SettingView owner;

    EnableAutoBackupTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "autoBackup", true);
        if (owner.icon11 != null) {
            owner.icon11.setVisibility(View.VISIBLE);
        }
    }
}
