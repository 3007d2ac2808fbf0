/*
 * A ViewPager that claims touch gestures from its parent while they run at least as much sideways
 * as up or down. A vertical drag releases them so an enclosing scrolling parent can take over.
 */
package com.telvitra.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends android.support.v4.view.ViewPager {

    private float mDownX;
    private float mDownY;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Keep the parent from intercepting touches while the banner is being dragged horizontally
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - mDownX);
            float dy = Math.abs(event.getY() - mDownY);
            // Decided on every move from the total offset since the down event. For example, dx=30
            // and dy=10 keeps the parent out, while dx=10 and dy=30 lets it intercept.
            getParent().requestDisallowInterceptTouchEvent(dx >= dy);
        }

        return super.onInterceptTouchEvent(event);
    }

}
