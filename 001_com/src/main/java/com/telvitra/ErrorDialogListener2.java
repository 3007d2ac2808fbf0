package com.telvitra;

import com.telvitra.ui.KDialog;

/** The register form's input error notice closed: the field at fault gets the focus. */
class ErrorDialogListener2 implements KDialogListener {
    private final RegisterActivity owner;
    private final KDialog dialog;

    ErrorDialogListener2(RegisterActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        owner.focusInput(owner.step);
    }
}
