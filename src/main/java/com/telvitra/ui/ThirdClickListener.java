package com.telvitra.ui;

import android.view.View;

/** Settings row 3: a tap switches it on or off. */
class ThirdClickListener implements View.OnClickListener {
    private final SettingView owner;

    ThirdClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.notify) {
            owner.disableNotify();
        } else {
            owner.enableNotify();
        }
    }
}
