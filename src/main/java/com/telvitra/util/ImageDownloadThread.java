package com.telvitra.util;

/** Loads a picture (cache file or network, as FileUtils.loadBitmap decides) off the main thread. */
class ImageDownloadThread extends Thread {
    private final String url;
    private final String name;
    private final boolean networkFirst;
    private final boolean useCache;
    private final ImageLoadTask task;

    ImageDownloadThread(String url, String name, boolean networkFirst, boolean useCache, ImageLoadTask task) {
        this.url = url;
        this.name = name;
        this.networkFirst = networkFirst;
        this.useCache = useCache;
        this.task = task;
    }

    @Override
    public void run() {
        task.deliver(FileUtils.loadBitmap(url, name, networkFirst, useCache));
    }
}
