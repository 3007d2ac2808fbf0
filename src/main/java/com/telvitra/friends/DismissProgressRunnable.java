package com.telvitra.friends;

/** Hides the progress dialog. */
class DismissProgressRunnable implements Runnable {
    private final MyFriendListView view;

    DismissProgressRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.progressBar.dismiss();
    }
}
