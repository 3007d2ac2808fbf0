package com.telvitra;

import android.view.View;

/** The register button: the form is checked and sent (as RegisterActivity.onClick does). */
class RegisterSubmitClickListener implements View.OnClickListener {
    private final RegisterActivity owner;

    RegisterSubmitClickListener(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onClick(v);
    }
}
