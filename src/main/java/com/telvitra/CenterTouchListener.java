package com.telvitra;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The screenshot screen's "frame it" button: dimmed while pressed, saves the framed picture on release. */
class CenterTouchListener implements View.OnTouchListener {
    private final ShowScreenShotActivity owner;
    private final TextView button;

    CenterTouchListener(ShowScreenShotActivity owner, TextView button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setTextColor(Color.LTGRAY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            button.setTextColor(Color.WHITE);
            owner.saveFrame();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.setTextColor(Color.WHITE);
        }
        return true;
    }
}
