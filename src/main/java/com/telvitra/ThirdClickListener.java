package com.telvitra;

import android.view.View;

import com.telvitra.socialize.WeChatSocialize;
import com.telvitra.socialize.ShareContent;

/** Shares to the WeChat moments. */
class ThirdClickListener implements View.OnClickListener {
    private final ShareActivity activity;

    ThirdClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareContent content = ShareContentBuilder.build(activity).setShareTarget(1);
        new WeChatSocialize(activity).share(content, null);
        activity.finish();
    }
}
