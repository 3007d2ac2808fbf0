/*
 * Builds a ShareContent with a fixed title, image URL, bundled bitmap, tag and link, the app name
 * from resources, and, for a logged-in user, a summary containing their invite code.
 */
package com.telvitra.socialize;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.telvitra.R;
import com.telvitra.user.UserManager;

public class ShareContentFactory {
    /**
     * INSTANCE is created by class initialization on the first getInstance call.
     */
    public static class Holder {
        public static ShareContentFactory INSTANCE = new ShareContentFactory();
    }

    public static ShareContentFactory getInstance() {
        return Holder.INSTANCE;
    }

    public ShareContent createContent(Context context) {
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle("邀请好友赚乐币".toString());
        shareContent.setAppName(context.getString(R.string.app_name));
        shareContent.setImageUrl("http://www.appsite.example/images/icon80.png");
        shareContent.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo));
        // Logged-out users get no summary, so it stays null.
        if (UserManager.getInstance().isLogin()) {
            shareContent.setSummary("专属邀请码：" + UserManager.getInstance().getUser().getInvitecode());
        }
        shareContent.setTag("5");
        shareContent.setTargetUrl("http://dl.appsite.example/web/download.html");
        return shareContent;
    }
}
