package com.telvitra.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telvitra.util.CacheUtils;
import com.telvitra.util.FileUtils$ImageCallback;

/** A battle banner picture arrived: shown, and its update time remembered for the URL. */
class BannerLoadCallback implements FileUtils$ImageCallback {
    private final MyBattleView owner;
    private final boolean update;
    private final String url;
    private final int updateTime;
    private final ImageView image;

    BannerLoadCallback(MyBattleView owner, boolean update, String url, int updateTime, ImageView image) {
        this.owner = owner;
        this.update = update;
        this.url = url;
        this.updateTime = updateTime;
        this.image = image;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        if (update) {
            CacheUtils.setCacheTime(url, updateTime);
        }
        image.setImageBitmap(bitmap);
    }
}
