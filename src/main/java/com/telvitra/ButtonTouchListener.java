package com.telvitra;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The screenshot screen's "save" title button: grey while pressed, saves (with a toast) on release. */
class ButtonTouchListener implements View.OnTouchListener {
    private final ShowScreenShotActivity owner;
    private final TextView button;

    ButtonTouchListener(ShowScreenShotActivity owner, TextView button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setTextColor(Color.GRAY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            button.setTextColor(Color.BLACK);
            owner.saveFrameWithToast();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.setTextColor(Color.BLACK);
        }
        return true;
    }
}
