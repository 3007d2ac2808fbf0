package com.telvitra;

import android.view.View;

import com.telvitra.socialize.WeChatSocialize;
import com.telvitra.socialize.ShareContent;

/** Shares to WeChat friends. */
class SecondClickListener implements View.OnClickListener {
    private final ShareActivity activity;

    SecondClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareContent content = ShareContentBuilder.build(activity).setShareTarget(0);
        new WeChatSocialize(activity).share(content, null);
        activity.finish();
    }
}
