package com.telvitra.ui;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the dimmed space around the panel closes the overlay. */
class RootTouchListener implements View.OnTouchListener {
    private final SettingView owner;

    RootTouchListener(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && owner.isVisible()) {
            owner.close();
        }
        return true;
    }
}
