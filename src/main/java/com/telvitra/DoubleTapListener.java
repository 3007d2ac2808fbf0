package com.telvitra;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A double tap on a web page (a web screen's or the pay page's) is swallowed, so the page does not zoom. */
public class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final Object owner;

    public DoubleTapListener(Object owner) {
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
