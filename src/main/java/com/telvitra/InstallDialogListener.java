package com.telvitra;

import com.telvitra.ui.KDialog;

import unnamed.AppInfo;

/** The install notice: its button installs the downloaded APK. */
class InstallDialogListener implements KDialog.KDialogListener {
    private final AppDetailActivity owner;
    private final AppInfo app;
    private final KDialog dialog;

    InstallDialogListener(AppDetailActivity owner, AppInfo app, KDialog dialog) {
        this.owner = owner;
        this.app = app;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            owner.installApk(owner);
        }
    }
}
