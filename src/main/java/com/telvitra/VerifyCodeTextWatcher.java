package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing the verify code updates the submit button. */
class VerifyCodeTextWatcher implements TextWatcher {
    private final RegisterActivity owner;

    VerifyCodeTextWatcher(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.verifyCodeValid = s.toString().trim().length() > 0;
        owner.updateSubmitState();
    }
}
