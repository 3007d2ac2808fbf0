package com.telvitra;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telvitra.socialize.ShareContent;
import com.telvitra.util.BitmapUtil;

/** What the share screen shares: its text (the game's share text when there is one) and image. */
final class ShareContentBuilder {
    private ShareContentBuilder() {
    }

    static ShareContent build(ShareActivity activity) {
        ShareContent content = new ShareContent();
        content.setTitle(activity.getString(R.string.share_dialog_title));
        String text = activity.buildShareText(activity.gameId, activity.pkgName);
        if (TextUtils.isEmpty(text) && activity.shareString1 != null) {
            text = activity.shareString1;
        }
        content.setSummary(text);
        if (activity.imagePath != null) {
            content.setImageUrl(activity.imagePath);
            content.setBitmap(BitmapUtil.comp(BitmapFactory.decodeFile(activity.imagePath)));
        }
        return content;
    }
}
