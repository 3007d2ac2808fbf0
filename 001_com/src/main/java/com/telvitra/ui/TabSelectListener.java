package com.telvitra.ui;

/** A page tab was chosen: the page switches to it (once; the tab bar echoes the choice). */
class TabSelectListener implements TabView$OnTabClickListener {
    private final MyGameView owner;

    TabSelectListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onTabClick(int index) {
        if (owner.currentTab != index) {
            owner.selectTab(index);
        }
    }
}
