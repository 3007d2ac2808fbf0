package com.telvitra.ui;

import android.view.View;

/** Settings row 2: a tap switches it on or off. */
class SecondClickListener implements View.OnClickListener {
    private final SettingView owner;

    SecondClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.vibrate) {
            owner.disableVibrate();
        } else {
            owner.enableVibrate();
        }
    }
}
