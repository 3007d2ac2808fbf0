package com.telvitra;

import android.view.View;
import java.util.ArrayList;

/** No friends: the list is empty and the add-friend banner shows. */
class EmptyFriendListTask implements Runnable {
    private final FreeCoinsActivity activity;

    EmptyFriendListTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.friendAdapter.setItems(new ArrayList());
        activity.friendAdapter.notifyDataSetChanged();
        activity.nav_layout.setVisibility(View.VISIBLE);
    }
}
