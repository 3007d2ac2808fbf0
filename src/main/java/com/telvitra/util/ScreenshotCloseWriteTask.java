package com.telvitra.util;

/** A screenshot file was written completely: the time of the shot is noted. */
class ScreenshotCloseWriteTask implements Runnable {
    private final ScreenShotsObserver observer;
    private final String name;

    ScreenshotCloseWriteTask(ScreenShotsObserver observer, String name) {
        this.observer = observer;
        this.name = name;
    }

    @Override
    public void run() {
        Logger.log("screenshot written: " + observer.path + "/" + name);
        AppUtils.setScreenshotShown(observer.context, true);
    }
}
