package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing the phone updates the submit button. */
class FirstInputWatcher implements TextWatcher {
    private final SetLostPswActivity owner;

    FirstInputWatcher(SetLostPswActivity owner) {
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
        owner.updateSubmitState();
    }
}
