package com.telvitra.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.telvitra.R;

import java.util.UUID;

public class Utils {

    /**
     * Copies text to the clipboard and shows the toast.
     */
    public static void copyCode(Context context, String text, String toast) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("code", text));
        ToastUtils.show(context, toast);
    }

    /**
     * The app's package name (the package of its R class).
     */
    public static String getPackageName() {
        return R.class.getPackage().getName();
    }

    /**
     * A device id built from build properties, stable across reinstalls.
     */
    public static String getUniquePsuedoID() {
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception exception) {
            serial = "serial";
        }
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }
}
