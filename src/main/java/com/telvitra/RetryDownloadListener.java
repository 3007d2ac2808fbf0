package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

import unnamed.AppInfo;

/** "Download anyway" on the "not supported on this device" dialog. */
class RetryDownloadListener implements View.OnClickListener {
    private final MatchDetailAnimalActivity owner;
    private final AppInfo animal;
    private final AlertDialog dialog;

    RetryDownloadListener(MatchDetailAnimalActivity owner, AppInfo animal, AlertDialog dialog) {
        this.owner = owner;
        this.animal = animal;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.onDownloadRequest(animal);
    }
}
