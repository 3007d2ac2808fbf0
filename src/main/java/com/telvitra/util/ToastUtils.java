package com.telvitra.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the old screens. */
public class ToastUtils {
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
