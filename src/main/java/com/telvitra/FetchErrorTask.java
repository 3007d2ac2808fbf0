package com.telvitra;

import com.telvitra.friends.IGFriendsHelper;

/** The fetch failed: says so. */
class FetchErrorTask implements Runnable {
    private final FreeCoinsActivity activity;

    FetchErrorTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IGFriendsHelper.showTipDialog(activity, activity.getString(R.string.tipDialogNetworkError));
    }
}
