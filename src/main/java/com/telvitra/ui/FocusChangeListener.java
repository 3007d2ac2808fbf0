package com.telvitra.ui;

import android.view.View;

/** While the search box has focus the history mask shows with the keyboard. */
class FocusChangeListener implements View.OnFocusChangeListener {
    private final SearchView owner;

    FocusChangeListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.showMask();
            owner.showKeyboard();
        } else {
            owner.hideMask();
            owner.hideKeyboard();
        }
    }
}
