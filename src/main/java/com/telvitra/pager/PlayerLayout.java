package com.telvitra.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A ViewPager that turns to the next page every few seconds once startPlay() was called.
 */
public class PlayerLayout extends FrameLayout {
    private static final long PLAY_INTERVAL = 4000;

    private final ViewPager viewPager;
    private boolean playing = false;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            if (!playing || viewPager.getAdapter() == null) {
                return;
            }
            int count = viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, PLAY_INTERVAL);
        }
    };

    public PlayerLayout(Context context) {
        this(context, null);
    }

    public PlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        setClipChildren(false);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(BasePagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void startPlay() {
        removeCallbacks(playNext);
        playing = true;
        postDelayed(playNext, PLAY_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }
}
