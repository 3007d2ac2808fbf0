package com.telvitra.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** Hands a loaded picture to its FileUtils$ImageCallback on the main thread. */
class ImageLoadTask {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final FileUtils$ImageCallback callback;
    private final String url;

    ImageLoadTask(FileUtils$ImageCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    void deliver(final Bitmap bitmap) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onImageLoaded(bitmap, url);
            }
        });
    }
}
