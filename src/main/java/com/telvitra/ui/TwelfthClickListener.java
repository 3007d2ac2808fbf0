package com.telvitra.ui;

import android.view.View;

/** The last row closes the settings overlay. */
class TwelfthClickListener implements View.OnClickListener {
    private final SettingView owner;

    TwelfthClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }
}
