package com.telvitra.view.photo;

import android.view.View;

/**
 * Callbacks of PhotoView.
 */
public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
