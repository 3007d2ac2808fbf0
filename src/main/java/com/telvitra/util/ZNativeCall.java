/*
 * Loads a native library from a file path and declares static native entry points that the library
 * must implement, alongside a lazily created shared instance.
 */
package com.telvitra.util;

import java.io.File;

public class ZNativeCall {

    private static ZNativeCall sInstance = null;

    private static final String TAG = "ZNativeCall";

    public static ZNativeCall getInstance() {
        if (sInstance == null) {
            sInstance = new ZNativeCall();
        }
        return sInstance;
    }

    public static void init(String sopath) {
        File file = new File(sopath);
        // A missing file is skipped silently, so any native method called afterwards throws
        // UnsatisfiedLinkError.
        if (file.exists()) {
            System.load(sopath);
        }
    }

    public static native int b0(String path);

    public static native String b2(int type);

    public static native int b1(int type, String ff);

    public static native void a1(boolean b, String packageName);

    public static native int a26();
}
