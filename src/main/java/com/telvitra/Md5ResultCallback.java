package com.telvitra;

import android.content.Context;

import com.telvitra.download.DownloadTask;
import com.telvitra.util.CheckAppMd5AfterInterface;
import com.telvitra.util.FileUtils;

/** A finished download whose MD5 is right goes to the installer. */
class Md5ResultCallback extends CheckAppMd5AfterInterface {
    private final PagerActivity owner;
    private final DownloadTask task;

    Md5ResultCallback(PagerActivity owner, DownloadTask task) {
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
