package com.telvitra;

import com.telvitra.download.DownloadTask;

/**
 * DownloadManager events for PagerActivity, on its main thread: progress is state 3005, a
 * finished task 3003, a removed or failed one 3006.
 */
class PagerDownloadStateListener implements DownloadTask.TaskListener {
    private final PagerActivity owner;

    PagerDownloadStateListener(PagerActivity owner) {
        this.owner = owner;
    }

    private void post(final String key, final long cur, final long total, final long speed, final int state) {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.onDownloadStateChanged(key, cur, total, speed, state);
            }
        });
    }

    @Override
    public void onProgressChanged(String taskKey, long downloaded, long total, long speed) {
        post(taskKey, downloaded, total, speed, 3005);
    }

    @Override
    public void onStopped(String taskKey, int status) {
        if (status == DownloadTask.STATUS_COMPLETED) {
            post(taskKey, 0, 0, 0, 3003);
        } else if (status == DownloadTask.STATUS_DELETED || status == DownloadTask.STATUS_ERROR) {
            post(taskKey, 0, 0, 0, 3006);
        }
    }

    @Override
    public void onException(String taskKey, String message, long downloaded, long total) {
        post(taskKey, downloaded, total, 0, 3006);
    }
}
