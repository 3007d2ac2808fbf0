package com.telvitra.friends;

import android.view.View;

/** Hides the message badge. */
class HideTipRunnable implements Runnable {
    private final MyFriendListView view;

    HideTipRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.badgeText.setVisibility(View.GONE);
    }
}
