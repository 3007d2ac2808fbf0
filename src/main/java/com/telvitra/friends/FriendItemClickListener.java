package com.telvitra.friends;

import android.view.View;
import com.telvitra.util.UserSession;
import unnamed.FriendItem;

/** A recommended user: sends a friend request unless one was sent already (status 2). */
class FriendItemClickListener implements View.OnClickListener {
    private final RecommendFriendAdapter adapter;
    private final FriendItem item;
    private final int position;

    FriendItemClickListener(RecommendFriendAdapter adapter, FriendItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.setSelectedPosition(position);
        if (!UserSession.isLoggedIn()) {
            IGFriendsHelper.showConfirmDialog(adapter.context);
            return;
        }
        if (item.status == 0) {
            if (adapter.progressBar != null) {
                adapter.progressBar.show();
            }
            IGFriendsHelper.getInstance().addFriend(item);
        }
    }
}
