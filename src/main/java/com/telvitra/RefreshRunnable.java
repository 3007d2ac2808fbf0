package com.telvitra;

import com.telvitra.util.AppManager;

/** Entries marked downloaded whose file is gone go back to "not downloaded". */
class RefreshRunnable implements Runnable {
    private final PagerActivity owner;

    RefreshRunnable(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.alive) {
                    owner.refreshDownloadStates(AppManager.getInstance().getGameList(1));
                }
            }
        });
    }
}
