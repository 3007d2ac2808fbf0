package com.telvitra;

import android.widget.AbsListView;

import com.telvitra.friends.GetUserAvatarMgr;

/** Holds avatar updates back while the list is flung. */
class RequestListScrollListener implements AbsListView.OnScrollListener {
    private final FriendMsgActivity activity;

    RequestListScrollListener(FriendMsgActivity activity) {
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
