package com.telvitra.friends;

/** The session is no longer valid: asks the user to log in. */
class ActionInvalidRunnable implements Runnable {
    private final MyFriendListView view;

    ActionInvalidRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        IGFriendsHelper.showConfirmDialog(view.context);
    }
}
