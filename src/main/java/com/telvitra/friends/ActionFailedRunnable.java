package com.telvitra.friends;

import com.telvitra.R;

/** An action failed: says so. */
class ActionFailedRunnable implements Runnable {
    private final MyFriendListView view;

    ActionFailedRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        IGFriendsHelper.showTipDialog(view.context, view.context.getString(R.string.tipDialogNetworkError));
    }
}
