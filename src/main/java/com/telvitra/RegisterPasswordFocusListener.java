package com.telvitra;

import android.view.View;

/** The password field got the focus. */
class RegisterPasswordFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity owner;

    RegisterPasswordFocusListener(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.step = 2;
        }
        owner.updatePasswordHint();
    }
}
