package com.telvitra;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the web page go through the screen's gesture detector first. */
class CoinsTouchListener implements View.OnTouchListener {
    private final CoinsMallActivity owner;

    CoinsTouchListener(CoinsMallActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        return false;
    }
}
