package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.DisplayUtils;

import unnamed.GameInfo;

/** A better version is recommended: yes downloads it, no plays the installed one. */
class GreatRecommendListener implements KDialog.KDialogListener {
    private final AppDetailWebActivity owner;
    private final GameInfo recommended;
    private final KDialog dialog;

    GreatRecommendListener(AppDetailWebActivity owner, GameInfo recommended, KDialog dialog) {
        this.owner = owner;
        this.recommended = recommended;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok && recommended != null) {
            owner.downloadGame(recommended);
        } else {
            DisplayUtils.launchApp(owner, owner.appInfo);
        }
    }
}
