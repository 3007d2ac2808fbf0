package com.telvitra;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.AppInfo;

/** "Not supported" dialog: the installed copy is removed; its removal then starts the download. */
class UninstallDialogSetListener implements View.OnClickListener {
    private final AppDetailActivity owner;
    private final AppInfo app;
    private final AlertDialog dialog;

    UninstallDialogSetListener(AppDetailActivity owner, AppInfo app, AlertDialog dialog) {
        this.owner = owner;
        this.app = app;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.pendingDownloadConfirm = true;
        owner.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
    }
}
