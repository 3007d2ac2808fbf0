/*
 * Hides the choice between Scroller and OverScroller behind one fling API. create picks the class
 * by SDK level; callers then start a fling, call computeScrollOffset each frame while it returns
 * true and read getCurrX and getCurrY, or stop early with forceFinished. Both subclasses only
 * forward to the wrapped framework object, which holds all the animation state.
 */
package com.telvitra.view.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public abstract class ScrollerCompat {

    public static ScrollerCompat create(Context context) {
        // Devices below Gingerbread lack OverScroller, so they get the plain Scroller wrapper and
        // all others get overscroll support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new ScrollerCompatBase(context);
        }
        else {
            return new OverScrollerCompat(context);
        }
    }

    public abstract boolean computeScrollOffset();

    /**
     * overX and overY give how far past the min/max bounds the fling may travel; only the
     * OverScroller variant honours them.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX,
                               int maxX, int minY, int maxY, int overX, int overY);
    public abstract void forceFinished(boolean finished);
    public abstract int getCurrX();
    public abstract int getCurrY();

    private static class ScrollerCompatBase extends ScrollerCompat {
        private Scroller scroller;
        public ScrollerCompatBase(Context context) {
            scroller = new Scroller(context);
        }
        @Override
        public boolean computeScrollOffset() {
            // Returns true while the fling is still animating and moves getCurrX/getCurrY to the
            // current time, so call it before reading them each frame.
            return scroller.computeScrollOffset();
        }
        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                          int overX, int overY) {
            // Scroller has no overscroll, so overX and overY are dropped and the fling ends within
            // the bounds.
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }
        @Override
        public void forceFinished(boolean finished) {
            scroller.forceFinished(finished);
        }
        @Override
        public int getCurrX() {
            return scroller.getCurrX();
        }
        @Override
        public int getCurrY() {
            return scroller.getCurrY();
        }
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static class OverScrollerCompat extends ScrollerCompat {
        private OverScroller overScroller;
        public OverScrollerCompat(Context context) {
            overScroller = new OverScroller(context);
        }

        @Override
        public boolean computeScrollOffset() {
            return overScroller.computeScrollOffset();
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX,
                          int maxX, int minY, int maxY, int overX, int overY) {
            overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
        }

        @Override
        public void forceFinished(boolean finished) {
            overScroller.forceFinished(finished);
        }

        @Override
        public int getCurrX() {
            return overScroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return overScroller.getCurrY();
        }
    }
}
