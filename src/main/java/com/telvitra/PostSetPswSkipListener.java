package com.telvitra;

import com.telvitra.ui.KDialog;

/** Skipping the security form after setting a password: OK skips. */
class PostSetPswSkipListener implements KDialog.KDialogListener {
    private final SetLostPswActivity owner;
    private final KDialog dialog;

    PostSetPswSkipListener(SetLostPswActivity owner, KDialog dialog) {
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
