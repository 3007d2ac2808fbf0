package com.telvitra;

import com.telvitra.ui.KDialog;

import unnamed.AppInfo;

/** The download notice: once read, the download goes on. */
class DownloadDialogListener implements KDialog.KDialogListener {
    private final AppDetailActivity owner;
    private final AppInfo app;
    private final KDialog dialog;

    DownloadDialogListener(AppDetailActivity owner, AppInfo app, KDialog dialog) {
        this.owner = owner;
        this.app = app;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        owner.handleAppAction(app);
    }
}
