package com.telvitra.ui;

/** A page tab was chosen: the page switches to it (once; the tab bar echoes the choice); the all-games tab chosen again opens its category grid. */
class TabSelectListener implements TabView$OnTabClickListener {
    private final MyGameView owner;
    private boolean echo; // selectTab tells the tab bar, which tells this listener once more: no tap

    TabSelectListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onTabClick(int index) {
        if (owner.currentTab != index) {
            echo = true;
            owner.selectTab(index);
        } else if (echo) {
            echo = false;
        } else if (index == 3) {
            // the chosen 全部游戏 tab again: its category grid opens
            owner.overlayMode = 1;
            owner.setupGrid();
        }
    }
}
