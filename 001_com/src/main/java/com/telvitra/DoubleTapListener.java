package com.telvitra;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A double tap on a web page is swallowed, so the page does not zoom. */
class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final BaseWebviewActivity owner;

    DoubleTapListener(BaseWebviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }
}
