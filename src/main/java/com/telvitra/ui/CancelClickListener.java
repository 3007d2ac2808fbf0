package com.telvitra.ui;

import android.view.View;

/** The floating message card's cancel button. */
class CancelClickListener implements View.OnClickListener {
    private final CommonDialogView owner;

    CancelClickListener(CommonDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onCancel();
        }
    }
}
