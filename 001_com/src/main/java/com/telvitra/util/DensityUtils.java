package com.telvitra.util;

import android.content.Context;

/** Screen scaling of the old detail / task screens (same design width as DisplayUtils). */
public class DensityUtils {
    public static int scaleToScreen(Context context, float size) {
        return DisplayUtils.scaleSize(context, size);
    }

    public static float scaleTextSize(Context context, float size) {
        return DisplayUtils.scaleTextSize(context, size);
    }
}
