package com.telvitra;

import android.view.MotionEvent;
import android.view.View;

/** The exit overlay keeps touches on its background to itself. */
class ExitTouchListener implements View.OnTouchListener {
    private final ExitActivity owner;

    ExitTouchListener(ExitActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
