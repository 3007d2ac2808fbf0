package com.telvitra.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for banners placed inside another scrollable view. Horizontal drags on the banner stay
 * with it instead of going to the parent.
 */
public class BannerViewPager extends android.support.v4.view.ViewPager {

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Keep the parent from intercepting touches while the banner is being dragged
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Paging itself still goes through the stock ViewPager logic.
        return super.onInterceptTouchEvent(event);
    }

}
