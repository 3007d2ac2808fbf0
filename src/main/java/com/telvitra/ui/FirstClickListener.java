package com.telvitra.ui;

import android.view.View;

/** Settings row 1: a tap switches it on or off. */
class FirstClickListener implements View.OnClickListener {
    private final SettingView owner;

    FirstClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.sound) {
            owner.disableSound();
        } else {
            owner.enableSound();
        }
    }
}
