package com.telvitra;

import android.view.View;

import com.telvitra.socialize.WeChatSocialize;
import com.telvitra.socialize.ShareContent;

/** Shares to the WeChat moments (Weibo's place when WeChat is missing). */
class FifthClickListener implements View.OnClickListener {
    private final ShareActivity activity;

    FifthClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareContent content = ShareContentBuilder.build(activity).setShareTarget(1);
        new WeChatSocialize(activity).share(content, null);
        activity.finish();
    }
}
