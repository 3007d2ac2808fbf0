package com.telvitra.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Shows the tab badge with a short blink. */
class ShowBadgeDelayedRunnable implements Runnable {
    private final MyGameTabItemView owner;

    ShowBadgeDelayedRunnable(MyGameTabItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.badge.setVisibility(View.VISIBLE);
        AlphaAnimation blink = new AlphaAnimation(0f, 1f);
        blink.setDuration(300);
        blink.setRepeatCount(2);
        owner.badge.startAnimation(blink);
    }
}
