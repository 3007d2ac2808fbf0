package com.telvitra.ui;

import android.view.View;

/** The floating message card's confirm button. */
class ConfirmClickListener implements View.OnClickListener {
    private final CommonDialogView owner;

    ConfirmClickListener(CommonDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onConfirm();
        }
    }
}
