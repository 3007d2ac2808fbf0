package com.telvitra.ui;

/** Redraws the friends page title once the logged-out view is up. */
class LoadFriendRunnable implements Runnable {
    private final MyFriendView owner;

    LoadFriendRunnable(MyFriendView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshTitle();
    }
}
