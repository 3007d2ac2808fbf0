package com.telvitra;

import com.telvitra.ui.KDialog;

/** Download over the mobile network? yes starts it. */
class GprsDialogListener implements KDialog.KDialogListener {
    private final AppDetailActivity owner;

    GprsDialogListener(AppDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            owner.startDownload();
        }
    }
}
