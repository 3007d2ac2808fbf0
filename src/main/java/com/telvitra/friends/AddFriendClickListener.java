package com.telvitra.friends;

import android.view.View;

/** The add button: opens the add-friend tab. */
class AddFriendClickListener implements View.OnClickListener {
    private final MyFriendListView view;

    AddFriendClickListener(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.friendView.showAddFriend();
    }
}
