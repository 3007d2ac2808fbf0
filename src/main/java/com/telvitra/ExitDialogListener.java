package com.telvitra;

import com.telvitra.ui.KDialog;

/** "Leave?" on back: yes closes the main screen. */
class ExitDialogListener implements KDialog.KDialogListener {
    private final PagerActivity owner;
    private final KDialog dialog;

    ExitDialogListener(PagerActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (ok) {
            dialog.dismiss();
            owner.finish();
        }
    }
}
