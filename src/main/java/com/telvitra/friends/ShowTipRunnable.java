package com.telvitra.friends;

import android.view.View;

/** Shows the message badge with its text. */
class ShowTipRunnable implements Runnable {
    private final MyFriendListView view;
    private final String message;

    ShowTipRunnable(MyFriendListView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void run() {
        view.badgeText.setText(message);
        view.badgeText.setVisibility(View.VISIBLE);
    }
}
