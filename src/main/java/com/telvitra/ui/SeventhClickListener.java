package com.telvitra.ui;

import android.view.View;

/** Settings row 7: a tap switches it on or off. */
class SeventhClickListener implements View.OnClickListener {
    private final SettingView owner;

    SeventhClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.darkMode) {
            owner.disableDarkMode();
        } else {
            owner.enableDarkMode();
        }
    }
}
