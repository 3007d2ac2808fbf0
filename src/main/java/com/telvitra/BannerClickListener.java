package com.telvitra;

import android.view.View;
import com.telvitra.friends.FriendManager;

/** The banner button: back to the friends page's add-friend tab. */
class BannerClickListener implements View.OnClickListener {
    private final FreeCoinsActivity activity;

    BannerClickListener(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FriendManager.getInstance().setPendingTab(2);
        activity.finish();
    }
}
