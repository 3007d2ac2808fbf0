package com.telvitra;

import android.widget.Toast;
import com.telvitra.friends.FriendManager;

/** The ask went out: the asked friends leave the list. */
class AskCoinsSuccessTask implements Runnable {
    private final FreeCoinsActivity activity;

    AskCoinsSuccessTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.friendAdapter.setItems(FriendManager.getInstance().getFriends());
        activity.friendAdapter.notifyDataSetChanged();
        Toast.makeText(activity, R.string.free_coins_ask_success, Toast.LENGTH_SHORT).show();
    }
}
