package com.telvitra.friends;

import com.telvitra.R;

/** A gift failed: says so. */
class RewardFailTask implements Runnable {
    private final FreeCoinsView view;

    RewardFailTask(FreeCoinsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        IGFriendsHelper.showTipDialog(view.context, view.context.getString(R.string.tipDialogNetworkError));
    }
}
