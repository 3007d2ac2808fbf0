package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

/** The warning dialog's No: closes it and the main screen. */
class PermissionDenyListener implements View.OnClickListener {
    private final PagerActivity owner;
    private final AlertDialog dialog;

    PermissionDenyListener(PagerActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.finish();
    }
}
