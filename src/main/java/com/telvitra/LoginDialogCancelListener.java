package com.telvitra;

import android.content.Intent;

import com.telvitra.ui.KDialog;

/** "Log in first?" before a launch: yes opens the login screen, no launches. */
class LoginDialogCancelListener implements KDialog.KDialogListener {
    private final AppDetailActivity owner;
    private final KDialog dialog;

    LoginDialogCancelListener(AppDetailActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            owner.startActivity(new Intent(owner, LoginActivity.class));
        } else {
            owner.launchOrInstallGame();
        }
    }
}
