package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

/** Closes the subway page's "not supported on this device" dialog. */
class DismissDialogClickListener implements View.OnClickListener {
    private final MatchDetailSubwayActivity owner;
    private final AlertDialog dialog;

    DismissDialogClickListener(MatchDetailSubwayActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
