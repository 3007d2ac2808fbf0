package com.telvitra.ui;

import android.view.View;

/** Settings row 11: a tap switches it on or off. */
class EleventhClickListener implements View.OnClickListener {
    private final SettingView owner;

    EleventhClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.autoBackup) {
            owner.disableAutoBackup();
        } else {
            owner.enableAutoBackup();
        }
    }
}
