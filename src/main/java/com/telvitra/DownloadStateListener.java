package com.telvitra;

import com.telvitra.download.DownloadTask;

/**
 * The detail page's download: progress widens the bar (state 3002), a finished download shows
 * "install" (3003), a failed one shows "download" again (3001).
 */
class DownloadStateListener implements DownloadTask.TaskListener {
    private final MatchDetailAnimalActivity owner;

    DownloadStateListener(MatchDetailAnimalActivity owner) {
        this.owner = owner;
    }

    private boolean mine(String key) {
        return owner.animalInfo != null && key != null && owner.animalInfo.downloadUrl != null
                && key.startsWith(owner.animalInfo.downloadUrl);
    }

    @Override
    public void onProgressChanged(String taskKey, final long downloaded, final long total, long speed) {
        if (!mine(taskKey) || total <= 0) {
            return;
        }
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.downloadState = 3002;
                owner.progressLayoutParams.width = (int) (owner.actionLayout.getWidth() * downloaded / total);
                owner.progressText.setLayoutParams(owner.progressLayoutParams);
                owner.updateStatusView(owner.downloadState);
            }
        });
    }

    @Override
    public void onStopped(String taskKey, final int status) {
        if (!mine(taskKey) || status != DownloadTask.STATUS_COMPLETED) {
            return;
        }
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.downloadState = 3003;
                owner.updateStatusView(owner.downloadState);
            }
        });
    }

    @Override
    public void onException(String taskKey, String message, long downloaded, long total) {
        if (!mine(taskKey)) {
            return;
        }
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.downloadState = 3001;
                owner.updateStatusView(owner.downloadState);
            }
        });
    }
}
