package com.telvitra.friends;

/** No more pages and nothing held: the no-friend page. */
class NoMoreEmptyRunnable implements Runnable {
    private final MyFriendListView view;

    NoMoreEmptyRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.isLoading = false;
        view.friendView.showNoFriendView();
    }
}
