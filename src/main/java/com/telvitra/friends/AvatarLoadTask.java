package com.telvitra.friends;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import com.telvitra.util.DisplayUtils;
import java.io.InputStream;

import org.xutils.common.util.IOUtil;

/** Loads the user's own avatar (in the background) and shows it. */
class AvatarLoadTask implements Runnable {
    private final MyNoFriendView view;

    AvatarLoadTask(MyNoFriendView view) {
        this.view = view;
    }

    @Override
    public void run() {
        InputStream in = DisplayUtils.openStream(FriendManager.getInstance().getAvatar(), 2);
        final Bitmap b;
        try {
            b = in == null ? null : BitmapFactory.decodeStream(in);
        } finally {
            IOUtil.closeQuietly(in);
        }
        if (b != null) {
            view.handler.post(new Runnable() {
                @Override
                public void run() {
                    view.avatarImage.setVisibility(View.VISIBLE);
                    view.avatarImage.setImageBitmap(b);
                }
            });
        }
    }
}
