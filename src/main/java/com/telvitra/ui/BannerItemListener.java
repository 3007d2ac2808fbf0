package com.telvitra.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import unnamed.BannerInfo;

/** A tap on a banner opens its page. */
class BannerItemListener implements View.OnClickListener {
    private final MyGameView owner;

    BannerItemListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int count = owner.bannerList.size();
        int index = count > 1 ? owner.bannerPager.getCurrentItem() - 1 : 0;
        open(owner, index);
    }

    /** Opens the page of banner index in the browser. */
    static void open(MyGameView owner, int index) {
        if (index < 0 || index >= owner.bannerList.size()) {
            return;
        }
        BannerInfo info = (BannerInfo) owner.bannerList.get(index);
        if (!TextUtils.isEmpty(info.url)) {
            owner.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
        }
    }
}
