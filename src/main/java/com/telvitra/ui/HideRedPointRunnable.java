package com.telvitra.ui;

import android.view.View;

/** Hides the match page's red point. */
class HideRedPointRunnable implements Runnable {
    private final MyMatchView owner;

    HideRedPointRunnable(MyMatchView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.redPointView.setVisibility(View.GONE);
    }
}
