package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CardInfo;

import unnamed.GameInfo;

/** Mobile-network download question: yes starts the download. */
class PagerConfirmDialogListener implements KDialog.KDialogListener {
    private final PagerActivity owner;
    private final CardInfo cardInfo;
    private final GameInfo gameInfo;

    PagerConfirmDialogListener(PagerActivity owner, CardInfo cardInfo, GameInfo gameInfo) {
        this.owner = owner;
        this.cardInfo = cardInfo;
        this.gameInfo = gameInfo;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            owner.startDownloadTask(cardInfo, gameInfo);
        }
    }
}
