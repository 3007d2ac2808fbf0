package com.telvitra;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.GameInfo;

/** "Game not supported" on the detail page: the differing installed copy is removed. */
class NoSupportListener implements View.OnClickListener {
    private final AppDetailWebActivity owner;
    private final GameInfo app;
    private final AlertDialog dialog;

    NoSupportListener(AppDetailWebActivity owner, GameInfo app, AlertDialog dialog) {
        this.owner = owner;
        this.app = app;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
    }
}
