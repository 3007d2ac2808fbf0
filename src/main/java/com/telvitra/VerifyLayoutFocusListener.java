package com.telvitra;

import android.view.View;

/** The verify-code row got the focus. */
class VerifyLayoutFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity owner;

    VerifyLayoutFocusListener(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.step = 3;
        }
    }
}
