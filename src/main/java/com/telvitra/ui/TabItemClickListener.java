package com.telvitra.ui;

import android.view.View;

/** One of the game list's page tabs. */
class TabItemClickListener implements View.OnClickListener {
    private final TabView owner;
    private final int index;

    TabItemClickListener(TabView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        owner.setSelectedIndex(index);
    }
}
