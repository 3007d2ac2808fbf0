package com.telvitra.ui;

import com.telvitra.util.AppManager;
import com.telvitra.util.DataManager;

import unnamed.GameCategory;

/**
 * Loads the next page: of the game page's current category, or (battle list) puts battle list 2
 * into the list again.
 */
class LoadMoreRunnable implements Runnable {
    private final MyGameView owner;
    private final MyBattleView battleOwner;

    LoadMoreRunnable(MyGameView owner) {
        this.owner = owner;
        this.battleOwner = null;
    }

    LoadMoreRunnable(MyBattleView owner) {
        this.owner = null;
        this.battleOwner = owner;
    }

    @Override
    public void run() {
        if (battleOwner != null) {
            battleOwner.refreshAdapter(DataManager.getInstance().getList(2));
            battleOwner.showEmptyOrList();
            return;
        }
        if (owner.loading) {
            return;
        }
        owner.loading = true;
        GameCategory category = (GameCategory) AppManager.getInstance().getCategories().get(owner.selectedIndex);
        new MyGameView$LoadAppTask(owner, 4, category.keyword).execute(new Void[]{null, null, null});
    }
}
