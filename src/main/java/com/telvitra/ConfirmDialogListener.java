package com.telvitra;

import com.telvitra.ui.KDialog;

/** The detail page's mobile-network question: yes downloads. */
class ConfirmDialogListener implements KDialog.KDialogListener {
    private final AppDetailWebActivity owner;

    ConfirmDialogListener(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    private FreeCoinsActivity freeCoins;
    private boolean cancel;

    /** The free-coins resubmit question: yes asks the checked friends again (cancel: leave afterwards). */
    ConfirmDialogListener(FreeCoinsActivity freeCoins, boolean cancel, KDialog dialog) {
        this.owner = null;
        this.freeCoins = freeCoins;
        this.cancel = cancel;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (freeCoins != null) {
            if (ok) {
                new AskClickListener(freeCoins).onClick(null);
            } else if (cancel) {
                freeCoins.finish();
            }
        } else if (ok) {
            owner.beginDownloadTask();
        }
    }
}
