package com.telvitra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.telvitra.util.FileUtils;
import com.telvitra.util.UserSession;

/** The user's avatar was downloaded: the ranking header shows it. */
class AvatarReceiver extends BroadcastReceiver {
    private final RankingActivity activity;

    AvatarReceiver(RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bitmap b = FileUtils.loadBitmap(FileUtils.getAvatarDir() + "/" + UserSession.getUserId() + "_size_0", false);
        if (b != null) {
            activity.avatarView.setBackgroundDrawable(new BitmapDrawable(FileUtils.toRoundBitmap(b, 10)));
        }
    }
}
