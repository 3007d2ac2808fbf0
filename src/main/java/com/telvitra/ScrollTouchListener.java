package com.telvitra;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/** Touching the feedback text keeps the page from scrolling, so the text box scrolls instead. */
class ScrollTouchListener implements View.OnTouchListener {
    private final FeedbackActivity activity;
    private final ScrollView scrollView;

    ScrollTouchListener(FeedbackActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scrollView.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return false;
    }
}
