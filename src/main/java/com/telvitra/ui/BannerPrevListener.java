package com.telvitra.ui;

import android.view.View;

/** A tap on the leading copy (the last banner) opens the last banner's page. */
class BannerPrevListener implements View.OnClickListener {
    private final MyGameView owner;

    BannerPrevListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BannerItemListener.open(owner, owner.bannerList.size() - 1);
    }
}
