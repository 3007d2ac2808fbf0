package com.telvitra.thread;

import com.telvitra.TelviTra;
import com.telvitra.util.DisplayUtils;

import unnamed.GameInfo;

/** Opens a game off the main thread; the mode (-1, 0, 1, 4) is the launcher's start mode. */
public class GameLaunchThread extends Thread {
    private GameInfo game;
    private int mode;

    private unnamed.AppInfo app;

    /** The old detail screen's form: opens the app by its package. */
    public void launch(int mode, unnamed.AppInfo app) {
        this.mode = mode;
        this.app = app;
        start();
    }

    public void launch(int mode, GameInfo game) {
        this.mode = mode;
        this.game = game;
        start();
    }

    @Override
    public void run() {
        if (game != null) {
            DisplayUtils.openGame(TelviTra.getAppContext(), game);
        } else if (app != null) {
            com.telvitra.util.DensityUtils.launchApp(TelviTra.getAppContext(), app);
        }
    }
}
