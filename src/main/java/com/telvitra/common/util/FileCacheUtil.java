package com.telvitra.common.util;

import android.content.Context;

import java.io.File;

/**
 * Named sub-directories of the app's cache and files directories (created on demand).
 */
public class FileCacheUtil {
    private static FileCacheUtil instance;

    public static synchronized FileCacheUtil getInstance() {
        if (instance == null) {
            instance = new FileCacheUtil();
        }
        return instance;
    }

    public String getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public File getFilesDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
