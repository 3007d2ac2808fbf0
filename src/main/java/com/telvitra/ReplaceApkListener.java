package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.DensityUtils;

import unnamed.AppInfo;

/** A replacement APK is offered: yes downloads it, no launches the installed copy. */
class ReplaceApkListener implements KDialog.KDialogListener {
    private final AppDetailActivity owner;
    private final AppInfo app;
    private final KDialog dialog;

    ReplaceApkListener(AppDetailActivity owner, AppInfo app, KDialog dialog) {
        this.owner = owner;
        this.app = app;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            owner.handleAppAction(app);
        } else {
            DensityUtils.launchApp(owner, owner.appInfo);
        }
    }
}
