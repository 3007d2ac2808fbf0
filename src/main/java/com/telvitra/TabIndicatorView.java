package com.telvitra;

import com.telvitra.ui.IndicatorConfig;
import com.telvitra.ui.IndicatorView;

/** PagerActivity's bottom tab bar: a tap selects the page. */
class TabIndicatorView extends IndicatorView {
    private final PagerActivity owner;

    TabIndicatorView(PagerActivity context, PagerActivity owner, IndicatorConfig config) {
        super(context, config);
        this.owner = owner;
    }

    @Override
    protected void onTabClicked(int index) {
        owner.selectTab(index);
    }
}
