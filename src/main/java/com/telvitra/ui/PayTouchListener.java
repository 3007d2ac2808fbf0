package com.telvitra.ui;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the pay page go through its gesture detector first. */
class PayTouchListener implements View.OnTouchListener {
    private final PayCoinsView owner;

    PayTouchListener(PayCoinsView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        return false;
    }
}
