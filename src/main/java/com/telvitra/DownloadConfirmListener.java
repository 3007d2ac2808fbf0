package com.telvitra;

import com.telvitra.ui.KDialog;

import unnamed.AppInfo;
import unnamed.GameInfo;

/** The download confirmation of a match detail page: its primary button asks for the download. */
class DownloadConfirmListener implements KDialog.KDialogListener {
    private final MatchDetailAnimalActivity owner;
    private final AppInfo animal;
    private final MatchDetailSubwayActivity subway;
    private final GameInfo game;
    private final KDialog dialog;

    DownloadConfirmListener(MatchDetailAnimalActivity owner, AppInfo animal, KDialog dialog) {
        this.owner = owner;
        this.animal = animal;
        this.subway = null;
        this.game = null;
        this.dialog = dialog;
    }

    DownloadConfirmListener(MatchDetailSubwayActivity subway, GameInfo game, KDialog dialog) {
        this.owner = null;
        this.animal = null;
        this.subway = subway;
        this.game = game;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean flag, int i, boolean[] aflag) {
        dialog.dismiss();
        if (flag) {
            if (owner != null) {
                owner.onDownloadRequest(animal);
            } else {
                subway.checkDownloadState(game);
            }
        }
    }
}
