package com.telvitra.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Shows the tab badge on the main thread. */
class TopTabShowBadgeRunnable implements Runnable {
    private final TopTabItemView owner;

    TopTabShowBadgeRunnable(TopTabItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.badgeView.setVisibility(View.VISIBLE);
    }
}
