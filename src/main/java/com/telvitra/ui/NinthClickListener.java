package com.telvitra.ui;

import android.view.View;

/** Settings row 9: a tap switches it on or off. */
class NinthClickListener implements View.OnClickListener {
    private final SettingView owner;

    NinthClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dataSaver) {
            owner.disableDataSaver();
        } else {
            owner.enableDataSaver();
        }
    }
}
