package com.telvitra.ui;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the overlay's title stay there (nothing behind it reacts). */
class OverlayTouchListener implements View.OnTouchListener {
    private final SettingView owner;

    OverlayTouchListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
