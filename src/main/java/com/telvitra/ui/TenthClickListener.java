package com.telvitra.ui;

import android.view.View;

/** Settings row 10: a tap switches it on or off. */
class TenthClickListener implements View.OnClickListener {
    private final SettingView owner;

    TenthClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.nightMode) {
            owner.disableNightMode();
        } else {
            owner.enableNightMode();
        }
    }
}
