package com.telvitra;

import com.telvitra.ui.KDialog;

/** The register form's input error notice closed: the field at fault gets the focus. */
class RegisterErrorDialogListener implements KDialogListener {
    private final RegisterActivity owner;
    private final KDialog dialog;

    RegisterErrorDialogListener(RegisterActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        owner.focusInput(owner.step);
    }
}
