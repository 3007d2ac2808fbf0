package com.telvitra;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telvitra.util.FileUtils$ImageCallback;

/** A detail screen image loaded later is put into its view on the main thread. */
class ImageLoadCallback implements FileUtils$ImageCallback {
    private final AppDetailActivity owner;
    private final int imgType;
    private final ImageView view;

    ImageLoadCallback(AppDetailActivity owner, int imgType, ImageView view) {
        this.owner = owner;
        this.imgType = imgType;
        this.view = view;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap, String key) {
        if (bitmap == null) {
            return;
        }
        owner.mHandler.post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
