package com.telvitra;

import com.telvitra.download.DownloadTask;
import com.telvitra.util.DisplayUtils;

/**
 * The subway page's download: progress widens the bar (3002), a finished download shows
 * "finished" (3003), a failed one shows "paused" (3001).
 */
class DownloadTaskListener implements DownloadTask.TaskListener {
    private final MatchDetailSubwayActivity owner;

    DownloadTaskListener(MatchDetailSubwayActivity owner) {
        this.owner = owner;
    }

    private boolean mine(String key) {
        return key != null && key.equals(DisplayUtils.getDownloadKey(owner.gameInfo));
    }

    private void show(final int state, final long downloaded, final long total) {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.downloadState = state;
                if (total > 0) {
                    owner.progressLayoutParams.width = (int) (owner.progressContainer.getWidth() * downloaded / total);
                    owner.progressView.setLayoutParams(owner.progressLayoutParams);
                }
                owner.updateViewState(state);
            }
        });
    }

    @Override
    public void onProgressChanged(String taskKey, long downloaded, long total, long speed) {
        if (mine(taskKey)) {
            show(3002, downloaded, total);
        }
    }

    @Override
    public void onStopped(String taskKey, int status) {
        if (mine(taskKey) && status == DownloadTask.STATUS_COMPLETED) {
            show(3003, 0, 0);
        }
    }

    @Override
    public void onException(String taskKey, String message, long downloaded, long total) {
        if (mine(taskKey)) {
            show(3001, 0, 0);
        }
    }
}
