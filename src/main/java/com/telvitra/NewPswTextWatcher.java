package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing a new password updates its check mark and the submit button. */
class NewPswTextWatcher implements TextWatcher {
    private final SetUserPswActivity owner;

    NewPswTextWatcher(SetUserPswActivity owner) {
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
        owner.updateNewPswCheck();
        owner.refreshSubmitState();
    }
}
