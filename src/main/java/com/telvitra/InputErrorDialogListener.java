package com.telvitra;

import com.telvitra.ui.KDialog;

/** The input error notice closed: the active field gets the focus back. */
class InputErrorDialogListener implements KDialog.KDialogListener {
    private final SetUserPswActivity owner;
    private final KDialog dialog;

    InputErrorDialogListener(SetUserPswActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
        owner.focusField(owner.activeField);
    }
}
