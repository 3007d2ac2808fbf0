package com.telvitra;

import android.app.Activity;

import com.telvitra.ui.KDialog;

/** The "no network" notice of a form closes; the form stays. */
class NetworkErrorDialogListener implements KDialog.KDialogListener {
    private final Activity owner;
    private final KDialog dialog;

    NetworkErrorDialogListener(Activity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
    }
}
