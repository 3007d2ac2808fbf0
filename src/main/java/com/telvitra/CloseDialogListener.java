package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

/** Closes the "not supported on this device" dialog. */
class CloseDialogListener implements View.OnClickListener {
    private final MatchDetailAnimalActivity owner;
    private final AlertDialog dialog;

    CloseDialogListener(MatchDetailAnimalActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
