package com.telvitra.listener;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback for image buttons: the image is darkened while pressed. The event is not
 * consumed, so the view's click listener still runs.
 */
public class OnImageViewTouchListener implements View.OnTouchListener {
    private static OnImageViewTouchListener instance;

    public static synchronized OnImageViewTouchListener getInstance() {
        if (instance == null) {
            instance = new OnImageViewTouchListener();
        }
        return instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof ImageView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((ImageView) v).clearColorFilter();
                    break;
            }
        }
        return false;
    }
}
