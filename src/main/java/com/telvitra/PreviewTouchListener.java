package com.telvitra;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the framed preview stay on it (nothing behind it reacts). */
class PreviewTouchListener implements View.OnTouchListener {
    private final ShowScreenShotActivity owner;

    PreviewTouchListener(ShowScreenShotActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
