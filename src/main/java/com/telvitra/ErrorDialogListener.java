package com.telvitra;

import com.telvitra.ui.KDialog;

/** The input error notice closed: the field at fault gets the focus back. */
class ErrorDialogListener implements KDialog.KDialogListener {
    private final LoginActivity owner;
    private final KDialog dialog;

    ErrorDialogListener(LoginActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
        owner.focusField(owner.focusedField);
    }
}
