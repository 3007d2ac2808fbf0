package com.telvitra.ui;

import android.view.View;

/** Settings row 8: a tap switches it on or off. */
class EighthClickListener implements View.OnClickListener {
    private final SettingView owner;

    EighthClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.wifiOnly) {
            owner.disableWifiOnly();
        } else {
            owner.enableWifiOnly();
        }
    }
}
