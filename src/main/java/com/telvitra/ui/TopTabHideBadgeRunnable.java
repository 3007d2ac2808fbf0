package com.telvitra.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Hides the tab badge on the main thread. */
class TopTabHideBadgeRunnable implements Runnable {
    private final TopTabItemView owner;

    TopTabHideBadgeRunnable(TopTabItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.badgeView.setVisibility(View.GONE);
    }
}
