package com.telvitra;

import android.view.View;

/** The register button: the form is checked and sent (as RegisterActivity.onClick does). */
class SubmitClickListener2 implements View.OnClickListener {
    private final RegisterActivity owner;

    SubmitClickListener2(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onClick(v);
    }
}
