package com.telvitra.download;

/**
 * Receives the events of every DownloadTask and hands them to DownloadManager, which starts queued
 * tasks and passes the events on to its listeners.
 */
public class DownloadEventDispatcher implements DownloadTask.TaskListener {
    private static DownloadEventDispatcher instance;

    public static synchronized DownloadEventDispatcher getInstance() {
        if (instance == null) {
            instance = new DownloadEventDispatcher();
        }
        return instance;
    }

    @Override
    public void onProgressChanged(String taskKey, long downloaded, long total, long speed) {
        DownloadManager.getInstance().onProgressChanged(taskKey, downloaded, total, speed);
    }

    @Override
    public void onStopped(String taskKey, int status) {
        DownloadManager.getInstance().onStopped(taskKey, status);
    }

    @Override
    public void onException(String taskKey, String message, long downloaded, long total) {
        DownloadManager.getInstance().onException(taskKey, message, downloaded, total);
    }
}
