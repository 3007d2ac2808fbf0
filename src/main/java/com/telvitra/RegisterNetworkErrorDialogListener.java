package com.telvitra;

import com.telvitra.ui.KDialog;

/** The register form's "no network" notice closes. */
class RegisterNetworkErrorDialogListener implements KDialogListener {
    private final RegisterActivity owner;
    private final KDialog dialog;

    RegisterNetworkErrorDialogListener(RegisterActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
    }
}
