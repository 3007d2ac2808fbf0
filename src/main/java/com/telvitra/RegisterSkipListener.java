package com.telvitra;

import com.telvitra.ui.KDialog;

/** Skipping the security form after registering: OK skips. */
class RegisterSkipListener implements KDialog.KDialogListener {
    private final SetLostPswActivity owner;
    private final KDialog dialog;

    RegisterSkipListener(SetLostPswActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
        if (ok) {
            owner.finish();
        }
    }
}
