package com.telvitra.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/** The send button lights while there is text to send. */
class InputWatcher implements TextWatcher {
    private final GameFloatEditMsgView owner;

    InputWatcher(GameFloatEditMsgView owner) {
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
        owner.sendButton.setTextColor(s.toString().trim().length() > 0 ? Color.WHITE : Color.GRAY);
    }
}
