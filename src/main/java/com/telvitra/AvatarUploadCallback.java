package com.telvitra;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.File;

/**
 * Uploads the cropped avatar (avatar_crop_tmp.jpg in the avatar dir) to the avatar upload row of
 * the URL table; on success it becomes the user's cached avatar and the profile shows it.
 */
class AvatarUploadCallback implements Runnable {
    private final MyInfoActivity owner;

    AvatarUploadCallback(MyInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final File crop = new File(FileUtils.getAvatarDir() + "/" + "avatar_crop_tmp.jpg");
        String url = DisplayUtils.getUrl(2) + StatsUtils.encode("1&" + UserSession.getToken());
        final boolean ok = FileUtils.uploadFile(url, "avatar", crop);
        final File cached = new File(FileUtils.getAvatarDir() + "/" + UserSession.getUserName() + "_size_1");
        if (ok) {
            crop.renameTo(cached);
        }
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.progressBar.dismiss();
                Bitmap b = ok ? FileUtils.loadFileBitmap(cached.getPath(), false) : null;
                if (b != null) {
                    owner.ivAvatar.setBackgroundDrawable(new BitmapDrawable(FileUtils.getRoundedBitmap(b, 25)));
                }
            }
        });
    }
}
