package com.telvitra;

import android.view.View;

/** The password field got the focus: it becomes the field focus returns to. */
class PasswordFocusListener implements View.OnFocusChangeListener {
    private final LoginActivity owner;

    PasswordFocusListener(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.focusedField = 2;
        }
        owner.updatePasswordClearIcon();
    }
}
