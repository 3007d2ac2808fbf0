package com.telvitra;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvitra.util.CardInfo;

import unnamed.GameInfo;

/** "Game not supported": removes the installed copy that differs, so the list's one can come. */
class NoSupportRetryListener implements View.OnClickListener {
    private final PagerActivity owner;
    private final GameInfo gameInfo;
    private final CardInfo cardInfo;
    private final AlertDialog dialog;

    NoSupportRetryListener(PagerActivity owner, GameInfo gameInfo, CardInfo cardInfo, AlertDialog dialog) {
        this.owner = owner;
        this.gameInfo = gameInfo;
        this.cardInfo = cardInfo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + gameInfo.packageName)));
    }
}
