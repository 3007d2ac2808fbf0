package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

/** The warning dialog's OK: closes it and goes on. */
class PermissionGrantListener implements View.OnClickListener {
    private final PagerActivity owner;
    private final AlertDialog dialog;

    PermissionGrantListener(PagerActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
