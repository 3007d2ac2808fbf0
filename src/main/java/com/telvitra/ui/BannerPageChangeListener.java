package com.telvitra.ui;

import android.support.v4.view.ViewPager;

import com.telvitra.R;

/** The battle carousel's dots follow the shown banner. */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    private final MyBattleView owner;
    private final int size;

    BannerPageChangeListener(MyBattleView owner, int size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public void onPageSelected(int position) {
        owner.setPageIndex(position);
        if (owner.indicators == null) {
            return;
        }
        for (int i = 0; i < owner.indicators.length; i++) {
            if (owner.indicators[i] != null) {
                owner.indicators[i].setBackgroundResource(i == position % Math.max(1, size)
                        ? R.drawable.scroll_press : R.drawable.scroll_normal);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
