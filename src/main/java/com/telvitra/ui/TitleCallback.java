package com.telvitra.ui;

/** The title bar's search box opens the search overlay. */
class TitleCallback implements MainTitleView$OnSearchClickListener {
    private final MyGameView owner;

    TitleCallback(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onSearchClick() {
        owner.searchView.setType(owner.currentTab < 0 ? 0 : owner.currentTab);
        owner.searchView.open();
    }
}
