package com.telvitra;

import com.telvitra.download.DownloadTask;
import com.telvitra.util.DisplayUtils;

/**
 * Download events for the detail page (its game, or the battle plugin): progress shows on the
 * action bar (3002), a finished game is ready to install (3003), a finished plugin starts the
 * battle; a failure goes back to "download" (3001).
 */
class AutoLoginCallback implements DownloadTask.TaskListener {
    private final AppDetailWebActivity owner;

    AutoLoginCallback(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    private boolean mine(String key) {
        return owner.appInfo != null && key != null && key.equals(DisplayUtils.getTaskKey(owner.appInfo));
    }

    private void update(final int status) {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.appInfo.status = status;
                owner.updateActionState(status);
            }
        });
    }

    @Override
    public void onProgressChanged(String taskKey, long downloaded, long total, long speed) {
        if (mine(taskKey)) {
            owner.appInfo.downloadedSize = downloaded;
            owner.appInfo.downloadProgress = total > 0 ? (int) (downloaded * 100 / total) : 0;
            update(3002);
        }
    }

    @Override
    public void onStopped(String taskKey, int status) {
        if (mine(taskKey)) {
            if (status == DownloadTask.STATUS_COMPLETED) {
                update(3003);
            }
        } else if (owner.progressTracker != null && status == DownloadTask.STATUS_COMPLETED) {
            owner.progressTracker = null;
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.startBattle();
                }
            });
        }
    }

    @Override
    public void onException(String taskKey, String message, long downloaded, long total) {
        if (mine(taskKey)) {
            update(3001);
        }
    }
}
