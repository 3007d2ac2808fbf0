package com.telvitra.ui;

import android.content.Intent;
import android.provider.Settings;

/** "No network" on the profile: OK opens the system's network settings. */
class NetworkDialogListener implements KDialog.KDialogListener {
    private final MainMyInfoView owner;
    private final KDialog dialog;

    NetworkDialogListener(MainMyInfoView owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
        if (ok) {
            owner.getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
