package com.telvitra.friends;

import android.widget.AbsListView;

/** Holds avatar updates back while a list of friends (or their gifts) is flung. */
public class ListScrollListener implements AbsListView.OnScrollListener {
    private final Object owner;

    public ListScrollListener(Object owner) {
        this.owner = owner;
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
