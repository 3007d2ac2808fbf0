package com.telvitra.thread;

import com.telvitra.TelviTra;
import com.telvitra.util.DisplayUtils;

import unnamed.GameInfo;

/** Opens a game off the main thread; the mode (-1, 0, 1, 4) is the launcher's start mode. */
public class GameLaunchThread extends Thread {
    private GameInfo game;
    private int mode;

    public void launch(int mode, GameInfo game) {
        this.mode = mode;
        this.game = game;
        start();
    }

    @Override
    public void run() {
        if (game != null) {
            DisplayUtils.openGame(TelviTra.getAppContext(), game);
        }
    }
}
