package com.telvitra.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvitra.R;

/** The image-loader display options of the new screens: plain images, start image, user heads, video covers. */
public class DisplayImageOptionsUtil {
    private static DisplayImageOptionsUtil instance;
    private final DisplayImageOptions imageOptions;
    private final DisplayImageOptions startImageOptions;
    private final DisplayImageOptions userHeaderOptions;
    private final DisplayImageOptions videoImageOptions;

    private DisplayImageOptionsUtil() {
        imageOptions = base().build();
        startImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        userHeaderOptions = base().showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).build();
        videoImageOptions = base().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    public static synchronized DisplayImageOptionsUtil getInstance() {
        if (instance == null) {
            instance = new DisplayImageOptionsUtil();
        }
        return instance;
    }

    public DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    public DisplayImageOptions getStartImageOptions() {
        return startImageOptions;
    }

    public DisplayImageOptions getUserHeaderOptions() {
        return userHeaderOptions;
    }

    public DisplayImageOptions getVideoImageOptions() {
        return videoImageOptions;
    }
}
