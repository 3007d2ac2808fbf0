package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing the contact checks it by the chosen kind: 0 phone, 1 e-mail, 2 QQ. */
class AccountTextWatcher implements TextWatcher {
    private final LostPswActivity owner;

    AccountTextWatcher(LostPswActivity owner) {
        this.owner = owner;
    }

    static void check(LostPswActivity owner) {
        owner.validationSkipped = false;
        if (owner.radioOption2.isChecked()) {
            owner.validateEmail();
        } else if (owner.radioOption3.isChecked()) {
            owner.validatePassword();
        } else {
            owner.validatePhone();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        check(owner);
    }
}
