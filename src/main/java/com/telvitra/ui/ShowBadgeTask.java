package com.telvitra.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Shows the tab badge on the main thread. */
class ShowBadgeTask implements Runnable {
    private final CoinTopTabItemView owner;

    ShowBadgeTask(CoinTopTabItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.badgeView.setVisibility(View.VISIBLE);
    }
}
