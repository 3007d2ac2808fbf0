package com.telvitra.ui;

import android.view.View;

/** Settings row 6: a tap switches it on or off. */
class SixthClickListener implements View.OnClickListener {
    private final SettingView owner;

    SixthClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.lockScreen) {
            owner.disableLockScreen();
        } else {
            owner.enableLockScreen();
        }
    }
}
