package com.telvitra;

import com.telvitra.util.AppManager;

/** Reloads the catalogue from the database and redraws both list tabs. */
class SyncRunnable implements Runnable {
    private final PagerActivity owner;

    SyncRunnable(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (AppManager.getInstance().getGameList(1).isEmpty()) {
            AppManager.getInstance().loadGames(null);
        }
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.alive) {
                    owner.handleRefresh(193);
                }
            }
        });
    }
}
