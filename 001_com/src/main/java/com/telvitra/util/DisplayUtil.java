package com.telvitra.util;

import android.content.Context;

/** The two scaling helpers some old views call under this name (same as DisplayUtils). */
public class DisplayUtil {
    public static int scale(Context context, int size) {
        return DisplayUtils.scaleSize(context, size);
    }

    public static int scaleText(Context context, float size) {
        return Math.round(DisplayUtils.scaleTextSize(context, size));
    }
}
