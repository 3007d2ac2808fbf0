package com.telvitra.ui;

/** The search overlay closed: the current tab's list shows again. */
class SearchTextListener implements SearchView$OnCloseClickedListener {
    private final MyGameView owner;

    SearchTextListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onCloseClicked() {
        owner.showAllMode = false;
        owner.refreshData();
    }
}
