package com.telvitra;

import com.telvitra.ui.KDialog;

/** The detail page's mobile-network question: yes downloads. */
class ConfirmDialogListener implements KDialog.KDialogListener {
    private final AppDetailWebActivity owner;

    ConfirmDialogListener(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            owner.beginDownloadTask();
        }
    }
}
