package com.telvitra;

import com.telvitra.ui.KDialog;

/** The lost-password form's "no network" notice closes. */
class ResetDialogListener implements KDialog.KDialogListener {
    private final LostPswActivity owner;
    private final KDialog dialog;

    ResetDialogListener(LostPswActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
    }
}
