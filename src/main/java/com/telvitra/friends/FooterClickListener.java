package com.telvitra.friends;

import android.view.View;

/** Shows the message badge with its text (a Runnable, whatever its name says). */
class FooterClickListener implements Runnable {
    private final MyNoFriendView view;
    private final String message;

    FooterClickListener(MyNoFriendView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void run() {
        view.badgeText.setText(message);
        view.badgeText.setVisibility(View.VISIBLE);
    }
}
