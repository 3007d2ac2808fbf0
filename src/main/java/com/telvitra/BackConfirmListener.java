package com.telvitra;

import com.telvitra.ui.KDialog;

/** Leaving the security form after registering: OK leaves. */
class BackConfirmListener implements KDialog.KDialogListener {
    private final SetLostPswActivity owner;
    private final KDialog dialog;

    BackConfirmListener(SetLostPswActivity owner, KDialog dialog) {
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
