package com.telvitra.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Shows the tab badge with a short blink. */
class FlashBadgeTask implements Runnable {
    private final CoinTopTabItemView owner;

    FlashBadgeTask(CoinTopTabItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.badgeView.setVisibility(View.VISIBLE);
        AlphaAnimation blink = new AlphaAnimation(0f, 1f);
        blink.setDuration(300);
        blink.setRepeatCount(2);
        owner.badgeView.startAnimation(blink);
    }
}
