package com.telvitra.friends;

import android.widget.AbsListView;

/** Holds avatar updates back while the gift list is flung. */
class ListScrollListener implements AbsListView.OnScrollListener {
    private final FreeCoinsView view;

    ListScrollListener(FreeCoinsView view) {
        this.view = view;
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
