package com.telvitra.ui;

import android.content.Intent;
import android.provider.Settings;

/** "No network": OK opens the system's network settings. */
class BattleNetworkDialogListener implements KDialog.KDialogListener {
    private final MyBattleView1 owner;
    private final KDialog dialog;

    BattleNetworkDialogListener(MyBattleView1 owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
        if (ok) {
            owner.pagerActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
