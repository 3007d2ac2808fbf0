package com.telvitra;

import android.content.Intent;

import com.telvitra.ui.KDialog;

/** "Log in first?" before a download: yes opens the login screen, no downloads. */
class LoginDialogListener implements KDialog.KDialogListener {
    private final AppDetailActivity owner;
    private final KDialog dialog;

    LoginDialogListener(AppDetailActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            owner.startActivity(new Intent(owner, LoginActivity.class));
        } else {
            owner.startDownloadClick(owner.appInfo);
        }
    }
}
