package com.telvitra.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telvitra.util.FileUtils$ImageCallback;
import com.telvitra.util.UserSession;

/** A banner picture arrived: shown, and a newer version is remembered for the file. */
class BannerImageCallback implements FileUtils$ImageCallback {
    private final MyGameView owner;
    private final boolean isNew;
    private final String fileName;
    private final int version;
    private final ImageView image;

    BannerImageCallback(MyGameView owner, boolean isNew, String fileName, int version, ImageView image) {
        this.owner = owner;
        this.isNew = isNew;
        this.fileName = fileName;
        this.version = version;
        this.image = image;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        if (isNew) {
            UserSession.setLocalVersion(fileName, version);
        }
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                image.setImageBitmap(bitmap);
            }
        });
    }
}
