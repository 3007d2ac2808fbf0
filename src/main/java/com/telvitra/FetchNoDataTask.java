package com.telvitra;

import com.telvitra.friends.IGFriendsHelper;

/** The session is not valid: asks to log in. */
class FetchNoDataTask implements Runnable {
    private final FreeCoinsActivity activity;

    FetchNoDataTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IGFriendsHelper.showConfirmDialog(activity);
    }
}
