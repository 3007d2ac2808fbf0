package com.telvitra.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Shows the tab badge on the main thread. */
class ShowBadgeRunnable implements Runnable {
    private final MyGameTabItemView owner;

    ShowBadgeRunnable(MyGameTabItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.badge.setVisibility(View.VISIBLE);
    }
}
