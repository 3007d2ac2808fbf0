package com.telvitra.friends;

/** The list could not be fetched: the failed page. */
class FetchFailedRunnable implements Runnable {
    private final MyFriendListView view;

    FetchFailedRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.isLoading = false;
        view.friendView.showFailedView();
    }
}
