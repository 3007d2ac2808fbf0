package com.telvitra;

import com.telvitra.download.DownloadTask;

/** The detail screen's download: progress shows 3002 with size and speed, a finished one 3003, a failed one 3006. */
class DownloadListenerImpl implements DownloadTask.TaskListener {
    private final AppDetailActivity owner;

    DownloadListenerImpl(AppDetailActivity owner) {
        this.owner = owner;
    }

    private boolean mine(String key) {
        return owner.appInfo != null && key != null && key.equals(com.telvitra.util.DensityUtils.toDownloadTask(owner.appInfo));
    }

    @Override
    public void onProgressChanged(String taskKey, final long downloaded, final long total, final long speed) {
        if (!mine(taskKey)) {
            return;
        }
        owner.mHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.appInfo.status = 3002;
                owner.appInfo.downloadedSize = downloaded;
                owner.appInfo.downloadSpeed = speed;
                owner.appInfo.downloadProgress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                owner.updateStateView(owner.appInfo.status);
            }
        });
    }

    @Override
    public void onStopped(String taskKey, final int status) {
        if (!mine(taskKey) || status != DownloadTask.STATUS_COMPLETED) {
            return;
        }
        owner.mHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.appInfo.status = 3003;
                owner.updateStateView(owner.appInfo.status);
            }
        });
    }

    @Override
    public void onException(String taskKey, String message, long downloaded, long total) {
        if (!mine(taskKey)) {
            return;
        }
        owner.mHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.appInfo.status = 3006;
                owner.updateStateView(owner.appInfo.status);
            }
        });
    }
}
