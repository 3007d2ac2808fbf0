package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing the account name checks the contact again. */
class InputTextWatcher implements TextWatcher {
    private final LostPswActivity owner;

    InputTextWatcher(LostPswActivity owner) {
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
        AccountTextWatcher.check(owner);
    }
}
