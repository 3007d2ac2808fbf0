package com.telvitra;

import android.content.Intent;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CardInfo;
import com.telvitra.util.UserSession;

import unnamed.GameInfo;

/**
 * "Log in first?" before a download: yes opens the login screen, no downloads at once. The check
 * box stops the question for good.
 */
class DownloadPromptListener implements KDialog.KDialogListener {
    final PagerActivity owner;
    private final KDialog dialog;
    final CardInfo cardInfo;
    final GameInfo gameInfo;

    DownloadPromptListener(PagerActivity owner, KDialog dialog, CardInfo cardInfo, GameInfo gameInfo) {
        this.owner = owner;
        this.dialog = dialog;
        this.cardInfo = cardInfo;
        this.gameInfo = gameInfo;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (dialog.isChecked()) {
            UserSession.setLoginPromptCount(30);
        }
        if (ok) {
            owner.startActivity(new Intent().setClassName(owner, "com.telvitra.LoginActivity"));
        } else {
            proceed();
        }
    }

    /** What a "no" does at once. */
    void proceed() {
        owner.beginDownload(cardInfo, gameInfo);
    }
}
