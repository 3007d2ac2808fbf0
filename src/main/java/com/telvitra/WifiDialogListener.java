package com.telvitra;

import com.telvitra.ui.KDialog;

/** The mobile-network download prompt of a match detail page: its primary button downloads anyway. */
class WifiDialogListener implements KDialog.KDialogListener {
    private final MatchDetailAnimalActivity owner;
    private final MatchDetailSubwayActivity subway;

    WifiDialogListener(MatchDetailAnimalActivity owner) {
        this.owner = owner;
        this.subway = null;
    }

    WifiDialogListener(MatchDetailSubwayActivity subway) {
        this.owner = null;
        this.subway = subway;
    }

    @Override
    public void onDialogResult(boolean flag, int i, boolean[] aflag) {
        if (flag) {
            if (owner != null) {
                owner.retryAfterResult(-1);
            } else {
                subway.retryDownload(-1);
            }
        }
    }
}
