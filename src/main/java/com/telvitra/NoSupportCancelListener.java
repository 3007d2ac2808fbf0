package com.telvitra;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/** Closes the "game not supported" dialog. */
class NoSupportCancelListener implements View.OnClickListener {
    private final Activity owner;
    private final AlertDialog dialog;

    NoSupportCancelListener(Activity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
