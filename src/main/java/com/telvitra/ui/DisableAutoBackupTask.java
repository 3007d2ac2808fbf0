package com.telvitra.ui;

import android.view.View;

/** Settings row 11 turned off: its mark hides and the choice is stored. */
class DisableAutoBackupTask implements Runnable {
    private final SettingView owner;

    DisableAutoBackupTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "autoBackup", false);
        if (owner.icon11 != null) {
            owner.icon11.setVisibility(View.INVISIBLE);
        }
    }
}
