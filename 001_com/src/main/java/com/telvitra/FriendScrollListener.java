package com.telvitra;

import android.widget.AbsListView;

import com.telvitra.friends.GetUserAvatarMgr;

/** Holds avatar updates back while the friend list is flung. */
class FriendScrollListener implements AbsListView.OnScrollListener {
    private final FreeCoinsActivity activity;

    FriendScrollListener(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int state) {
        if (state == SCROLL_STATE_FLING) {
            GetUserAvatarMgr.getInstance().pause();
        } else {
            GetUserAvatarMgr.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView list, int first, int visible, int total) {
    }
}
