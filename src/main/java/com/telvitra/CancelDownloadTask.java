package com.telvitra;

import com.telvitra.download.DownloadManager;
import com.telvitra.util.DisplayUtils;

/** Cancels the detail page's download (off the main thread). */
class CancelDownloadTask implements Runnable {
    private final AppDetailWebActivity owner;

    CancelDownloadTask(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DownloadManager.getInstance().deleteTask(DisplayUtils.getTaskKey(owner.appInfo));
    }
}
