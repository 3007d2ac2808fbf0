package com.telvitra.ui;

import android.app.AlertDialog;
import android.view.View;

import com.telvitra.util.AppManager;
import com.telvitra.util.StatsUtils;

import unnamed.GameInfo;

/** Launch confirmation: starts the battle game. */
class BattleLaunchOkListener implements View.OnClickListener {
    private final MyBattleView1 owner;
    private final AlertDialog dialog;
    private final GameInfo info;

    BattleLaunchOkListener(MyBattleView1 owner, AlertDialog dialog, GameInfo info) {
        this.owner = owner;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppManager.getInstance().launchGame(owner.handler, owner.pagerActivity, info, 2, 0);
        StatsUtils.logEvent("battlegame", "" + info.id);
    }
}
