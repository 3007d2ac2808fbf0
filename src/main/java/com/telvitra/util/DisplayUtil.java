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

    public static int scalePx(Context context, int size) {
        return DisplayUtils.scaleSize(context, size);
    }

    public static float scaleTextSize(Context context, int size) {
        return DisplayUtils.scaleTextSize(context, size);
    }

    public static void execute(Runnable r) {
        DisplayUtils.execute(r);
    }

    /** count random letters and digits (the request prefix of the guide). */
    public static String randomString(int count) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        java.util.Random random = new java.util.Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static void hideSoftInput(android.app.Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
