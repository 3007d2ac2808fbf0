package com.telvitra;

import com.telvitra.friends.IGFriendsHelper;

/** No network: says so. */
class SendStatusFiveNotice implements Runnable {
    private final FriendMsgActivity activity;

    SendStatusFiveNotice(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.dismiss();
        IGFriendsHelper.showMessageDialog(activity, activity.getString(R.string.sdk_network_disconn));
    }
}
