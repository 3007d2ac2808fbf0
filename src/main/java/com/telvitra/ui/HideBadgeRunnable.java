package com.telvitra.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Hides the tab badge on the main thread. */
class HideBadgeRunnable implements Runnable {
    private final MyGameTabItemView owner;

    HideBadgeRunnable(MyGameTabItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.badge.setVisibility(View.GONE);
    }
}
