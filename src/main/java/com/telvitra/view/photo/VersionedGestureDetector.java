/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks on one OnGestureListener,
 * using the richest detector the SDK level supports. The three detectors form a chain of
 * subclasses: the scale-aware one feeds each event to a ScaleGestureDetector and passes it up, the
 * multi-touch one tracks which pointer is active and passes it up, and the single-touch base turns
 * that pointer's movement into drag and fling. create fills in the listener after construction,
 * and it must be non-null before touch events arrive.
 */
package com.telvitra.view.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class VersionedGestureDetector {

    OnGestureListener listener;
    public static VersionedGestureDetector create(Context context, OnGestureListener listener) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        VersionedGestureDetector detector = null;
        // Below Eclair there is no multi-pointer API and below Froyo no ScaleGestureDetector, so
        // each level adds one layer.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new SingleTouchGestureDetector(context);
        }
        else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new MultiTouchGestureDetector(context);
        }
        else {
            detector = new ScaleAwareGestureDetector(context);
        }

        // Set after construction; the scale listener reads this field at call time, so the late
        // assignment still reaches it.
        detector.listener = listener;
        return detector;
    }

    public abstract boolean onTouchEvent(MotionEvent e);

    public abstract boolean isInProgress();

    public interface OnGestureListener {

        /**
         * dx and dy are pixel deltas since the last reported drag position, not since the touch
         * went down.
         */
        void onDrag(float dx, float dy);

        void onScale(float scale, float focusX, float focusY);

        /**
         * The velocities arrive negated from the tracker, in pixels per second.
         */
        void onFling(float startX, float startY, float velocityX,
                   float velocityY);
    }

    private static class SingleTouchGestureDetector extends VersionedGestureDetector {

        private VelocityTracker velocityTracker;
        private boolean dragging;

        float lastX;
        float lastY;
        final float touchSlop;
        final float minFlingVelocity;

        public SingleTouchGestureDetector(Context context) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        float getTouchX(MotionEvent e) {
            return e.getX();
        }

        float getTouchY(MotionEvent e) {
            return e.getY();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The action is not masked, so secondary-pointer actions match no case here and only
            // reach the return.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    lastX = getTouchX(ev);
                    lastY = getTouchY(ev);
                    dragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final float x = getTouchX(ev);
                    final float y = getTouchY(ev);
                    final float dx = x - lastX;
                    final float dy = y - lastY;

                    // Once the distance from the last position reaches touch slop, dragging stays
                    // true until the next DOWN. Example with slop 8: the finger at x=3 gives no
                    // drag, then x=10 gives onDrag(10, 0) carrying the whole distance, because
                    // lastX is not advanced before dragging starts.
                    if (!dragging) {
                        dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (dragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;
                        if (null != velocityTracker) {
                            // Moves inside the slop are not fed to the tracker.
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (dragging) {
                        if (null != velocityTracker) {
                            lastX = getTouchX(ev);
                            lastY = getTouchY(ev);

                            velocityTracker.addMovement(ev);
                            // 1000 makes the velocities pixels per second, the same unit as the
                            // minimum fling velocity.
                            velocityTracker.computeCurrentVelocity(1000);

                            final float vX = velocityTracker.getXVelocity();
                            final float vY = velocityTracker.getYVelocity();

                            // Fires when the faster axis meets the threshold. With threshold 50,
                            // vX=-30 and vY=60, it fires and passes onFling(x, y, 30, -60).
                            if( Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity ) {
                                listener.onFling(lastX, lastY, -vX, -vY);
                            }
                        }
                    }
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
            }
            // Each event is reported as consumed, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static class MultiTouchGestureDetector extends SingleTouchGestureDetector {

        /**
         * Id of the pointer whose coordinates drive drags; activePointerIndex is its current index
         * and is refreshed on every event.
         */
        private int activePointerId = MotionEvent.INVALID_POINTER_ID;
        private int activePointerIndex = 0;

        public MultiTouchGestureDetector(Context context) {
            super(context);
        }

        @Override
        float getTouchX(MotionEvent e) {
            // If the indexed read throws, for example when findPointerIndex gave -1, the first
            // pointer's coordinate is used.
            try {
                return e.getX(activePointerIndex);
            }
            catch (Exception ex) {
                return e.getX();
            }
        }

        @Override
        float getTouchY(MotionEvent e) {
            try {
                return e.getY(activePointerIndex);
            }
            catch (Exception ex) {
                return e.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Masking strips the pointer index bits, so ACTION_POINTER_UP from any finger reaches
            // its case.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    activePointerId = ev.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {

                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // The active finger lifted, so control passes to index 1 if index 0 left
                        // and to index 0 otherwise. lastX/lastY restart from that pointer so the
                        // next MOVE delta does not jump by the distance between the fingers.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastX = ev.getX(newPointerIndex);
                        lastY = ev.getY(newPointerIndex);
                    }
                    break;
                }
            }

            // Recomputed after the id changes and before super reads coordinates through
            // getTouchX/getTouchY; with no active pointer it looks up pointer id 0.
            activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);

            return super.onTouchEvent(ev);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static class ScaleAwareGestureDetector extends MultiTouchGestureDetector {

        private final ScaleGestureDetector scaleDetector;

        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Returning true marks the event handled, so each reported factor is relative to
                // the previous onScale call rather than to the start of the pinch.
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // NO-OP
            }
        };

        public ScaleAwareGestureDetector(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event first and the event still goes up the chain, so
            // drag callbacks continue during a pinch; isInProgress tells the two apart.
            scaleDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }
}
