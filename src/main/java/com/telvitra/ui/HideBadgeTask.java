package com.telvitra.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Hides the tab badge on the main thread. */
class HideBadgeTask implements Runnable {
    private final CoinTopTabItemView owner;

    HideBadgeTask(CoinTopTabItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.badgeView.setVisibility(View.GONE);
    }
}
