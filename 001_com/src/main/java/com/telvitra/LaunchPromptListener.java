package com.telvitra;

import android.content.Intent;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CardInfo;
import com.telvitra.util.UserSession;

import unnamed.GameInfo;

/** "Log in first?" before a launch: yes opens the login screen, no launches at once. */
class LaunchPromptListener implements KDialog.KDialogListener {
    private final PagerActivity owner;
    private final KDialog dialog;
    private final CardInfo cardInfo;
    private final GameInfo gameInfo;

    LaunchPromptListener(PagerActivity owner, KDialog dialog, CardInfo cardInfo, GameInfo gameInfo) {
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
            owner.launchGame(cardInfo, gameInfo);
        }
    }
}
