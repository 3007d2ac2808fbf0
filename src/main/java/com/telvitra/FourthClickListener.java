package com.telvitra;

import android.view.View;

import com.telvitra.socialize.QQSocialize;
import com.telvitra.socialize.ShareContent;

/** Shares to QQ. */
class FourthClickListener implements View.OnClickListener {
    private final ShareActivity activity;

    FourthClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new QQSocialize(activity).share(ShareContentBuilder.build(activity), null);
        activity.finish();
    }
}
