package com.telvitra.ui;

import android.view.View;

/** The two pager tabs of the game list (ids 1 and 2). */
class TabClickListener implements View.OnClickListener {
    private final TabView owner;

    TabClickListener(TabView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectTab(v.getId());
    }
}
