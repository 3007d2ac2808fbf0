package com.telvitra.ui;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the space around the category grid closes the grid. */
class HeaderTouchListener implements View.OnTouchListener {
    private final MyGameView owner;

    HeaderTouchListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.overlayMode = 0;
            owner.setupGrid();
        }
        return true;
    }
}
