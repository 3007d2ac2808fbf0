package com.telvitra.friends;

import android.widget.AbsListView;

/** Loads the next page when the list is scrolled to its end and the server gave a page token. */
class FriendListScrollListener implements AbsListView.OnScrollListener {
    private final MyFriendListView view;

    FriendListScrollListener(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int state) {
    }

    @Override
    public void onScroll(AbsListView list, int first, int visible, int total) {
        if (total > 0 && first + visible >= total && !view.isLoading
                && FriendManager.getInstance().getPageToken() != null) {
            view.isLoading = true;
            view.onUpdate();
        }
    }
}
