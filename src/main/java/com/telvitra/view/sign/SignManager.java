package com.telvitra.view.sign;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales the sign-in views, drawn for a 1080 x 1920 design, to the screen.
 */
public class SignManager {

    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;
    private static SignManager instance;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public static synchronized SignManager getInstance() {
        if (instance == null) {
            instance = new SignManager();
        }
        return instance;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        scaleX = width / DESIGN_WIDTH;
        scaleY = height / DESIGN_HEIGHT;
    }

    public int scaleWidth(int designPx) {
        return Math.round(designPx * scaleX);
    }

    public int scaleHeight(int designPx) {
        return Math.round(designPx * scaleY);
    }
}
