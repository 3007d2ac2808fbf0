package com.telvitra;

import com.telvitra.ui.KDialog;

/** The security form's "no network" notice closes. */
class NetworkErrorListener implements KDialog.KDialogListener {
    private final SetLostPswActivity owner;
    private final KDialog dialog;

    NetworkErrorListener(SetLostPswActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
        
    }
}
