package com.telvitra.ui;

import com.telvitra.util.DataManager;

/** Puts the current list into the page's list again (game page tab, or battle list 2). */
class RefreshRunnable implements Runnable {
    private final MyGameView owner;
    private final MyBattleView battleOwner;

    RefreshRunnable(MyGameView owner) {
        this.owner = owner;
        this.battleOwner = null;
    }

    RefreshRunnable(MyBattleView owner) {
        this.owner = null;
        this.battleOwner = owner;
    }

    @Override
    public void run() {
        if (battleOwner != null) {
            battleOwner.refreshAdapter(DataManager.getInstance().getList(2));
            return;
        }
        owner.refreshData();
    }
}
