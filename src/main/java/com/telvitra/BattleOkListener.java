package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

import com.telvitra.util.AppManager;

/** The battle confirmation: the battle starts. */
class BattleOkListener implements View.OnClickListener {
    private final AppDetailWebActivity owner;
    private final AlertDialog dialog;

    BattleOkListener(AppDetailWebActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppManager.getInstance().launchBattle(owner.handler, owner, owner.appInfo, owner.gameType, 0);
    }
}
