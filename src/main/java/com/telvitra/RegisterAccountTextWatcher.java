package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing the account updates its hint and the submit button. */
class RegisterAccountTextWatcher implements TextWatcher {
    private final RegisterActivity owner;

    RegisterAccountTextWatcher(RegisterActivity owner) {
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
        owner.updateAccountHint();
        owner.updateSubmitState();
    }
}
