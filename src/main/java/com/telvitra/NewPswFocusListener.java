package com.telvitra;

import android.view.View;

/** The new-password field got the focus. */
class NewPswFocusListener implements View.OnFocusChangeListener {
    private final SetUserPswActivity owner;

    NewPswFocusListener(SetUserPswActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.activeField = 1;
        }
        owner.updateNewPswCheck();
    }
}
