package com.telvitra;

import android.content.Context;

import com.telvitra.download.DownloadTask;
import com.telvitra.util.CheckAppMd5AfterInterface;
import com.telvitra.util.FileUtils;

/** Same as Md5ResultCallback for a battle-list game. */
class BattleMd5ResultCallback extends CheckAppMd5AfterInterface {
    private final PagerActivity owner;
    private final DownloadTask task;

    BattleMd5ResultCallback(PagerActivity owner, DownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void handleAfterCheckAppTrue() {
        if (task != null && task.getFile() != null) {
            FileUtils.openFile(task.getFile(), (Context) owner);
        }
    }
}
