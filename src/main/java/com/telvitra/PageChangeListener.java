package com.telvitra;

import android.support.v4.view.ViewPager;

/** A swipe to another page selects its tab. */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final PagerActivity owner;

    PageChangeListener(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        owner.lastTab = owner.currentTabIndex;
        owner.currentTabIndex = position;
        owner.indicatorView.select(position);
        owner.switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
