package com.telvitra.friends;

/** A page arrived: the list shows FriendManager's friends. */
class FriendsLoadedRunnable implements Runnable {
    private final MyFriendListView view;

    FriendsLoadedRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.isLoading = false;
        view.adapter.setFriends(FriendManager.getInstance().getFriends());
        view.adapter.notifyDataSetChanged();
        view.updateButtonState();
    }
}
