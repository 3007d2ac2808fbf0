package com.telvitra.friends;

import android.content.Context;
import android.view.View;
import com.telvitra.util.UserSession;
import java.util.ArrayList;
import unnamed.FriendItem;

/** The add-all button: sends a friend request to every recommended user not asked yet. */
class AddAllFriendsListener implements View.OnClickListener {
    private final AddFriendView view;
    private final Context context;

    AddAllFriendsListener(AddFriendView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!UserSession.isLoggedIn()) {
            IGFriendsHelper.showConfirmDialog(context);
            return;
        }
        ArrayList<FriendItem> toAsk = new ArrayList<FriendItem>();
        for (Object o : view.recommendFriendAdapter.getItems()) {
            FriendItem item = (FriendItem) o;
            if (item != null && item.status == 0) {
                toAsk.add(item);
            }
        }
        if (toAsk.size() > 0) {
            if (view.progressBar != null) {
                view.progressBar.show();
            }
            IGFriendsHelper.getInstance().addFriends(toAsk);
        }
    }
}
