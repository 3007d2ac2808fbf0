package com.telvitra;

import com.telvitra.util.DisplayUtils;

import unnamed.GameInfo;

/** Opens a game off the main thread. */
class OpenGameRunnable implements Runnable {
    private final PagerActivity owner;
    private final GameInfo gameInfo;

    OpenGameRunnable(PagerActivity owner, GameInfo gameInfo) {
        this.owner = owner;
        this.gameInfo = gameInfo;
    }

    @Override
    public void run() {
        DisplayUtils.openGame(owner, gameInfo);
    }
}
