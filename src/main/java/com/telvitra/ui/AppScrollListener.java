package com.telvitra.ui;

import android.widget.AbsListView;

/** Reaching the list's end on the category tab loads the next page. */
class AppScrollListener implements AbsListView.OnScrollListener {
    private final MyGameView owner;

    AppScrollListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_IDLE && owner.currentTab == 3
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            owner.scheduleRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
    }
}
