package com.telvitra;

import com.telvitra.ui.KDialog;

/** Leaving an unsaved screenshot: stay and frame it, or leave without framing. */
class ScreenShotExitDialogListener implements KDialog.KDialogListener {
    private final ShowScreenShotActivity owner;
    private final KDialog dialog;

    ScreenShotExitDialogListener(ShowScreenShotActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean flag, int i, boolean[] aflag) {
        dialog.dismiss();
        if (!flag && i == -2) {
            owner.sendMonitorCommand();
            owner.finish();
        }
    }
}
