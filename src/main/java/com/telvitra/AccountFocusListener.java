package com.telvitra;

import android.view.View;

/** The account field got the focus. */
class AccountFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity owner;

    AccountFocusListener(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.step = 1;
        }
        owner.updateAccountHint();
    }
}
