package com.telvitra;

import android.app.AlertDialog;
import android.view.View;

import unnamed.GameInfo;

/** "Download anyway" on the subway page's "not supported on this device" dialog. */
class UnsupportedGameDownloadClickListener implements View.OnClickListener {
    private final MatchDetailSubwayActivity owner;
    private final GameInfo game;
    private final AlertDialog dialog;

    UnsupportedGameDownloadClickListener(MatchDetailSubwayActivity owner, GameInfo game, AlertDialog dialog) {
        this.owner = owner;
        this.game = game;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.checkDownloadState(game);
    }
}
