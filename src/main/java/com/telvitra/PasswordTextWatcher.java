package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing in the password field updates its check mark. */
class PasswordTextWatcher implements TextWatcher {
    private final LoginActivity owner;

    PasswordTextWatcher(LoginActivity owner) {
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
        owner.updatePasswordClearIcon();
    }
}
