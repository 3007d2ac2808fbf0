package com.telvitra;

import android.view.View;

/** The name field got the focus: it becomes the field focus returns to. */
class UsernameFocusListener implements View.OnFocusChangeListener {
    private final LoginActivity owner;

    UsernameFocusListener(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.focusedField = 1;
        }
        owner.updateUsernameClearIcon();
    }
}
