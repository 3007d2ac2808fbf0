package com.telvitra;

import com.telvitra.friends.IGFriendsHelper;

/** An answer failed: says so. */
class SendErrorNotice implements Runnable {
    private final FriendMsgActivity activity;

    SendErrorNotice(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.dismiss();
        IGFriendsHelper.showTipDialog(activity, activity.getString(R.string.tipDialogNetworkError));
    }
}
