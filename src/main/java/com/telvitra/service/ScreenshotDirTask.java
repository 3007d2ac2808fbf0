package com.telvitra.service;

/** Command 7|folder: screenshots in the folder are watched too. */
class ScreenshotDirTask implements Runnable {
    /** Observers are kept here so they keep watching. */
    static final java.util.ArrayList WATCHED = new java.util.ArrayList();

    private final MonitorService owner;
    private final String[] keys;

    ScreenshotDirTask(MonitorService owner, String[] keys) {
        this.owner = owner;
        this.keys = keys;
    }

    @Override
    public void run() {
        if (keys.length > 1) {
            com.telvitra.util.ScreenShotsObserver o = new com.telvitra.util.ScreenShotsObserver(owner.appContext, keys[1]);
            WATCHED.add(o);
            o.startWatching();
        }
    }
}
