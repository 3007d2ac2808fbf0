package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

/** The battle confirmation declined: the dialog closes. */
class BattleCancelListener implements View.OnClickListener {
    private final AppDetailWebActivity owner;
    private final AlertDialog dialog;

    BattleCancelListener(AppDetailWebActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
