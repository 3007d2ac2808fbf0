package com.telvitra.friends;

/** The last page was reached: the list stays as it is. */
class NoMorePageRunnable implements Runnable {
    private final MyFriendListView view;

    NoMorePageRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.isLoading = false;
        view.adapter.notifyDataSetChanged();
    }
}
