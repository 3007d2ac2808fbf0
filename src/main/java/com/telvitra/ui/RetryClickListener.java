package com.telvitra.ui;

import android.view.View;

/** "Retry" after a failed load: the list shows and reloads. */
class RetryClickListener implements View.OnClickListener {
    private final MyGameView owner;

    RetryClickListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showListState();
        owner.mActivity.handleRefresh(190);
    }
}
