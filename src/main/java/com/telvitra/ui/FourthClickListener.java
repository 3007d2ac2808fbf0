package com.telvitra.ui;

import android.view.View;

/** Settings row 4: a tap switches it on or off. */
class FourthClickListener implements View.OnClickListener {
    private final SettingView owner;

    FourthClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.autoUpdate) {
            owner.disableAutoUpdate();
        } else {
            owner.enableAutoUpdate();
        }
    }
}
