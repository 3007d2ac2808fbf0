package com.telvitra.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import unnamed.BannerInfo;

/** A tap on a battle banner opens its page. */
class BannerClickListener implements View.OnClickListener {
    private final MyBattleView owner;

    BannerClickListener(MyBattleView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.banners == null || owner.banners.isEmpty() || owner.viewPager == null) {
            return;
        }
        BannerInfo info = (BannerInfo) owner.banners.get(owner.viewPager.getCurrentItem() % owner.banners.size());
        if (!TextUtils.isEmpty(info.url)) {
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
        }
    }
}
