package com.telvitra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.telvitra.util.FileUtils;
import com.telvitra.util.UserSession;

/** The user's avatar was downloaded (GET_AVATAR_SIZE_1_DONE_ACTION): the user info screen shows it. */
class UserInfoAvatarSizeReceiver extends BroadcastReceiver {
    private final UserInfoActivity owner;

    UserInfoAvatarSizeReceiver(UserInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bitmap b = FileUtils.loadFileBitmap(FileUtils.getAvatarDir() + "/" + UserSession.getUserName() + "_size_1", false);
        if (b != null) {
            owner.avatarView.setBackgroundDrawable(new BitmapDrawable(FileUtils.roundCorners(b, 25)));
        }
    }
}
