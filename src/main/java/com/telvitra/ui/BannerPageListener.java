package com.telvitra.ui;

import android.support.v4.view.ViewPager;

import com.telvitra.R;
import com.telvitra.util.AppManager;

/**
 * Endless banner carousel: with n > 1 banners the pages are [last, 0..n-1, first]; landing on
 * an edge copy jumps to the real page. The dot of the shown banner lights.
 */
class BannerPageListener implements ViewPager.OnPageChangeListener {
    private final MyGameView owner;
    private final int count;

    BannerPageListener(MyGameView owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void onPageSelected(int position) {
        if (count > 1) {
            if (position == 0) {
                owner.bannerPager.setCurrentItem(count, false);
                return;
            }
            if (position == count + 1) {
                owner.bannerPager.setCurrentItem(1, false);
                return;
            }
            int index = position - 1;
            for (int i = 0; i < owner.dots.length; i++) {
                if (owner.dots[i] != null) {
                    owner.dots[i].setBackgroundResource(i == index ? R.drawable.ic_tab_on : R.drawable.ic_tab_off);
                }
            }
        }
        AppManager.getInstance().setSavedBannerIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
