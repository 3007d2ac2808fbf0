package com.telvitra;

import android.view.View;
import com.telvitra.friends.FriendManager;
import com.telvitra.friends.IGFriendsHelper;

/** The ask button: asks every checked friend for free coins. */
class AskClickListener implements View.OnClickListener {
    private final FreeCoinsActivity activity;

    AskClickListener(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        java.util.ArrayList<String> ids = new java.util.ArrayList<String>(FriendManager.getInstance().getSelectedIds());
        if (ids.size() == 0) {
            IGFriendsHelper.showTipDialog(activity, activity.getString(R.string.free_coins_view_title));
            return;
        }
        activity.loadingView.show();
        IGFriendsHelper.getInstance().askCoins(ids);
    }
}
