package com.telvitra.view.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers or a double tap (1x to 3x), can be dragged while
 * zoomed, and reports single taps to its OnViewTapListener. Long clicks still reach the view's
 * OnLongClickListener.
 */
public class PhotoView extends ImageView implements VersionedGestureDetector.OnGestureListener {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final VersionedGestureDetector scaleDragDetector;
    private final GestureDetector tapDetector;
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private float scale = MIN_SCALE;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDragDetector = VersionedGestureDetector.create(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setZoom(scale < MID_SCALE ? MID_SCALE : MIN_SCALE);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = tapDetector.onTouchEvent(event);
        handled |= scaleDragDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed the image is dragged instead of the pager being swiped.
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || scaleDragDetector.isInProgress());
        }
        return handled || super.onTouchEvent(event);
    }

    private void setZoom(float newScale) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        setScaleX(scale);
        setScaleY(scale);
        if (scale == MIN_SCALE) {
            setTranslationX(0);
            setTranslationY(0);
        } else {
            clampTranslation();
        }
    }

    private void clampTranslation() {
        float maxX = getWidth() * (scale - 1) / 2;
        float maxY = getHeight() * (scale - 1) / 2;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scale > MIN_SCALE) {
            setTranslationX(getTranslationX() + dx * scale);
            setTranslationY(getTranslationY() + dy * scale);
            clampTranslation();
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        setZoom(scale * scaleFactor);
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }
}
