package com.telvitra;

import android.view.View;

/** A tap on the verify-code row puts the focus into its field. */
class VerifyLayoutClickListener implements View.OnClickListener {
    private final RegisterActivity owner;

    VerifyLayoutClickListener(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.step = 3;
        owner.focusInput(3);
    }
}
