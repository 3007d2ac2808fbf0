package com.telvitra.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvitra.util.CommonUtils;

/** Fetches a stock avatar picture (off the main thread) and shows it in its cell. */
class AvatarLoadTask implements Runnable {
    private final ItemGridAvatarView owner;
    private final String url;

    AvatarLoadTask(ItemGridAvatarView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        byte[] data = url == null ? null : CommonUtils.handleGet3(url, 2);
        final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || owner.handler == null) {
            return;
        }
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.attached) {
                    owner.avatar.setImageBitmap(bitmap);
                }
            }
        });
    }
}
