package com.telvitra.util;

/** A screenshot file was closed without writing (a thumbnail read): the time of the shot is noted. */
class ScreenshotCloseNoWriteTask implements Runnable {
    private final ScreenShotsObserver observer;
    private final String name;

    ScreenshotCloseNoWriteTask(ScreenShotsObserver observer, String name) {
        this.observer = observer;
        this.name = name;
    }

    @Override
    public void run() {
        Logger.log("screenshot read: " + observer.path + "/" + name);
        AppUtils.setScreenshotShown(observer.context, true);
    }
}
