package com.telvitra;

import com.telvitra.ui.KDialog;

/** The detail page's "battles unavailable now" notice closes. */
class NetworkDialogListener implements KDialog.KDialogListener {
    private final AppDetailWebActivity owner;
    private final KDialog dialog;

    NetworkDialogListener(AppDetailWebActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
    }
}
