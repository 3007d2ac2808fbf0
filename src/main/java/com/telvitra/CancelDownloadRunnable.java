package com.telvitra;

import com.telvitra.download.DownloadManager;
import com.telvitra.util.DensityUtils;

/** Cancels the detail screen's download (off the main thread). */
class CancelDownloadRunnable implements Runnable {
    private final AppDetailActivity owner;

    CancelDownloadRunnable(AppDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DownloadManager.getInstance().deleteTask(DensityUtils.toDownloadTask(owner.appInfo));
    }
}
