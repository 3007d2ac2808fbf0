package com.telvitra.util;

import android.graphics.Bitmap;

/** Bitmaps for sharing: a share thumbnail is at most 150 pixels on its longer side. */
public class BitmapUtil {
    static final int THUMB_SIZE = 150;

    public static Bitmap comp(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int max = Math.max(w, h);
        if (max <= THUMB_SIZE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, w * THUMB_SIZE / max), Math.max(1, h * THUMB_SIZE / max), true);
    }
}
