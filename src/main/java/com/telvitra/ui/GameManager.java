package com.telvitra.ui;

import java.util.HashSet;
import java.util.Set;

/** Installs the user put off ("install later"), by package. */
public class GameManager {
    private static GameManager instance;
    private final Set<String> delayed = new HashSet<String>();

    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public synchronized void delayInstall(String pkg) {
        delayed.add(pkg);
    }

    public synchronized boolean isDelayed(String pkg) {
        return delayed.contains(pkg);
    }

    public synchronized void pauseDelayedInstall(String pkg) {
        delayed.remove(pkg);
    }
}
