package com.telvitra.ui;

import android.view.View;

/** A tap on the trailing copy (the first banner) opens the first banner's page. */
class BannerNextListener implements View.OnClickListener {
    private final MyGameView owner;

    BannerNextListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BannerItemListener.open(owner, 0);
    }
}
