package com.telvitra.ui;

import android.view.View;

/** Settings row 5: a tap switches it on or off. */
class FifthClickListener implements View.OnClickListener {
    private final SettingView owner;

    FifthClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.autoStart) {
            owner.disableAutoStart();
        } else {
            owner.enableAutoStart();
        }
    }
}
