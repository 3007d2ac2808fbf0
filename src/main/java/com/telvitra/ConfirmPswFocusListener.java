package com.telvitra;

import android.view.View;

/** The confirmation field got the focus. */
class ConfirmPswFocusListener implements View.OnFocusChangeListener {
    private final SetUserPswActivity owner;

    ConfirmPswFocusListener(SetUserPswActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.activeField = 2;
        }
        owner.updateConfirmPswCheck();
    }
}
