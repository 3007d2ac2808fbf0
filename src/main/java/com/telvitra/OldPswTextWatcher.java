package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing the old password updates the submit button. */
class OldPswTextWatcher implements TextWatcher {
    private final SetUserPswActivity owner;

    OldPswTextWatcher(SetUserPswActivity owner) {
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
        owner.oldPswValid = s.toString().trim().length() > 0;
        owner.refreshSubmitState();
    }
}
