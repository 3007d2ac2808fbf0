package com.telvitra.friends;

/** No friends: the no-friend page replaces the list. */
class EmptyFriendsRunnable implements Runnable {
    private final MyFriendListView view;

    EmptyFriendsRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.isLoading = false;
        view.friendView.showNoFriendView();
    }
}
