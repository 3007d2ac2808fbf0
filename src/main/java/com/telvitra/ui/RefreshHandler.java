package com.telvitra.ui;

import android.os.Handler;
import android.os.Message;

/** Message 195 turns the banner carousel one page on and comes back after hideDelay. */
class RefreshHandler extends Handler {
    static final int MSG_NEXT_BANNER = 195;
    private final MyGameView owner;

    RefreshHandler(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_NEXT_BANNER) {
            return;
        }
        if (owner.bannerPager != null && owner.bannerPager.getAdapter() != null
                && owner.bannerPager.getAdapter().getCount() > 1) {
            owner.bannerPager.setCurrentItem(owner.bannerPager.getCurrentItem() + 1, true);
        }
        sendEmptyMessageDelayed(MSG_NEXT_BANNER, MyGameView.hideDelay);
    }
}
