package com.telvitra;

import android.content.Intent;

import com.telvitra.ui.KDialog;

/** "Log in first?" before a download on the detail page: yes opens the login screen, no downloads. */
class FreeTrialDialogListener implements KDialog.KDialogListener {
    private final AppDetailWebActivity owner;
    private final KDialog dialog;

    FreeTrialDialogListener(AppDetailWebActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            owner.startActivity(new Intent(owner, LoginActivity.class));
        } else {
            owner.downloadGame(owner.appInfo);
        }
    }
}
