package com.telvitra.ui;

import java.util.List;

/** Pages of the battle banner carousel: the game page's banner pages under the name MyBattleView uses. */
class BannerPagerAdapter extends BannerAdapter {

    BannerPagerAdapter(List views) {
        super(views);
    }
}
