package com.telvitra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvitra.util.CommonUtils;

/** Loads the game's picture (its icon URL) for the detail page's poster. */
class RecordLoaderThread extends Thread {
    private final MatchDetailAnimalActivity owner;

    RecordLoaderThread(MatchDetailAnimalActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.animalInfo == null || owner.animalInfo.iconUrl == null) {
            return;
        }
        byte[] data = CommonUtils.handleGet3(owner.animalInfo.iconUrl, 2);
        final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.posterImage.setImageBitmap(bitmap);
                }
            });
        }
    }
}
