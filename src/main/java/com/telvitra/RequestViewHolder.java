package com.telvitra;

import com.telvitra.ui.KDialog;

/** The "no network" notice of the avatar picker closes. */
class RequestViewHolder implements KDialog.KDialogListener {
    private final DefaultAvatarActivity owner;
    private final KDialog dialog;

    RequestViewHolder(DefaultAvatarActivity owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
    }
}
