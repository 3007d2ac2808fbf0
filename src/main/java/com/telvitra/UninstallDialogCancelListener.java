package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

/** "Not supported" dialog: cancel closes it. */
class UninstallDialogCancelListener implements View.OnClickListener {
    private final AppDetailActivity owner;
    private final AlertDialog dialog;

    UninstallDialogCancelListener(AppDetailActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
