package com.telvitra.util;

import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.ui.KDialog;

/** A downloaded package whose MD5 is wrong: "download again" restarts its task. */
class ApkErrorDialogListener implements KDialog.KDialogListener {
    private final DownloadTask task;
    private final KDialog dialog;

    ApkErrorDialogListener(DownloadTask task, KDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            DownloadManager.getInstance().redownloadTask(task.getUrl());
        }
        dialog.dismiss();
    }
}
