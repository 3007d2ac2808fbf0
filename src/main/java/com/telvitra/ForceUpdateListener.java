package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.ConfigManager;

/** The config's forced update: yes runs the version check, no leaves the main screen. */
class ForceUpdateListener implements KDialog.KDialogListener {
    private final PagerActivity owner;

    ForceUpdateListener(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        PagerActivity.setPendingDialog(false);
        if (ok) {
            ConfigManager.getInstance().runCheck(owner);
        } else {
            owner.finish();
        }
    }
}
