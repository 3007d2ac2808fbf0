package com.telvitra.ui;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the mask outside the history hides the history and the keyboard. */
class TouchListener implements View.OnTouchListener {
    private final SearchView owner;

    TouchListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.hideMask();
            owner.hideKeyboard();
        }
        return true;
    }
}
