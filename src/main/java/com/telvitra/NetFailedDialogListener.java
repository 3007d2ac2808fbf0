package com.telvitra;

import com.telvitra.ui.KDialog;

/** Closes the guide's "no network" notice. */
class NetFailedDialogListener implements KDialog.KDialogListener {
    private final GuideSetUserNameActivity owner;
    private final KDialog dialog;

    NetFailedDialogListener(GuideSetUserNameActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean flag, int i, boolean[] aflag) {
        dialog.dismiss();
    }
}
