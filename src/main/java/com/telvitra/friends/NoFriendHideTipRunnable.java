package com.telvitra.friends;

import android.view.View;

/** Hides the message badge. */
class NoFriendHideTipRunnable implements Runnable {
    private final MyNoFriendView view;

    NoFriendHideTipRunnable(MyNoFriendView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.badgeText.setVisibility(View.GONE);
    }
}
