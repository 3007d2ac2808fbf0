package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CardInfo;

import unnamed.GameInfo;

/** A recommended other version: yes downloads it, no launches the game as it is (main screen). */
class RecommendDialogListener implements KDialog.KDialogListener {
    private final PagerActivity owner;
    private final GameInfo gameInfo;
    private final CardInfo cardInfo;
    private final GameInfo appInfo;
    private final KDialog dialog;
    private final AppDetailWebActivity detail;

    RecommendDialogListener(PagerActivity owner, GameInfo gameInfo, CardInfo cardInfo, GameInfo appInfo, KDialog dialog) {
        this.owner = owner;
        this.gameInfo = gameInfo;
        this.cardInfo = cardInfo;
        this.appInfo = appInfo;
        this.dialog = dialog;
        this.detail = null;
    }

    /** The detail page's "log in first?" before playing: yes opens the login screen, no plays. */
    RecommendDialogListener(AppDetailWebActivity detail, KDialog dialog) {
        this.owner = null;
        this.gameInfo = null;
        this.cardInfo = null;
        this.appInfo = null;
        this.dialog = dialog;
        this.detail = detail;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (detail != null) {
            if (ok) {
                detail.startActivity(new android.content.Intent(detail, LoginActivity.class));
            } else {
                detail.launchGame();
            }
            return;
        }
        if (ok) {
            owner.beginDownload(cardInfo, appInfo);
        } else {
            owner.launchGame(cardInfo, gameInfo);
        }
    }
}
