package com.telvitra;

import android.view.View;
import com.telvitra.friends.FriendManager;

/** Friends arrived: the list shows them. */
class FriendListRefreshTask implements Runnable {
    private final FreeCoinsActivity activity;

    FriendListRefreshTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.friendAdapter.setItems(FriendManager.getInstance().getFriends());
        activity.friendAdapter.notifyDataSetChanged();
        activity.nav_layout.setVisibility(View.GONE);
    }
}
