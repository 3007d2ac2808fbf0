package com.telvitra.ui;

import android.view.View;

/** A tap on the "no games" panel loads the lists again. */
class AdClickListener implements View.OnClickListener {
    private final MyGameView owner;

    AdClickListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.mActivity.handleRefresh(190);
    }
}
