package com.telvitra;

import com.telvitra.ui.KDialog;

/** Closes the profile's "no network" notice. */
class LoginPromptListener implements KDialog.OnDialogListener {
    private final MyInfoActivity owner;
    private final KDialog dialog;

    LoginPromptListener(MyInfoActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onBottomBtnClicked() {
        dialog.dismiss();
    }
}
