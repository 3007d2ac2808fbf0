package com.telvitra.ui;

import android.app.AlertDialog;
import android.view.View;

import unnamed.GameInfo;

/** Launch confirmation declined: the dialog closes. */
class BattleLaunchCancelListener implements View.OnClickListener {
    private final MyBattleView1 owner;
    private final GameInfo info;
    private final AlertDialog dialog;

    BattleLaunchCancelListener(MyBattleView1 owner, GameInfo info, AlertDialog dialog) {
        this.owner = owner;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
