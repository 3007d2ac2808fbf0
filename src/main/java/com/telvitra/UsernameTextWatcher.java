package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing in the name field updates its check mark. */
class UsernameTextWatcher implements TextWatcher {
    private final LoginActivity owner;

    UsernameTextWatcher(LoginActivity owner) {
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
        owner.updateUsernameClearIcon();
    }
}
