package com.telvitra.ui;

import android.view.View;

/** Shows the match page's red point (a new match for the user). */
class ShowRedPointRunnable implements Runnable {
    private final MyMatchView owner;
    private final String userId;

    ShowRedPointRunnable(MyMatchView owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void run() {
        owner.redPointView.setVisibility(View.VISIBLE);
    }
}
