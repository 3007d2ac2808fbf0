package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Tracks whether the guide's psw field is empty and updates the next button. */
class PswTextWatcher implements TextWatcher {
    private final GuideSetUserNameActivity owner;

    PswTextWatcher(GuideSetUserNameActivity owner) {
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
        owner.pswEmpty = s.toString().trim().length() == 0;
        owner.updateNextButtonState();
    }
}
