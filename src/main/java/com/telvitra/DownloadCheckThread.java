package com.telvitra;

import com.telvitra.download.DownloadTask;

/** Reads the state of the game's download (a task already running shows as downloading, 3002). */
class DownloadCheckThread extends Thread {
    private final MatchDetailSubwayActivity owner;

    DownloadCheckThread(MatchDetailSubwayActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String key = com.telvitra.util.DisplayUtils.getDownloadKey(owner.gameInfo);
        int status = com.telvitra.download.DownloadManager.getInstance().getTaskState(key);
        if (status == DownloadTask.STATUS_RUNNING || status == DownloadTask.STATUS_PENDING) {
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.downloadState = 3002;
                    owner.updateViewState(owner.downloadState);
                }
            });
        }
    }
}
