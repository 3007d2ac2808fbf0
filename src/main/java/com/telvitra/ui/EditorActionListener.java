package com.telvitra.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's search / enter key searches. */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final SearchView owner;

    EditorActionListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SearchClickListener.runSearch(owner);
        return true;
    }
}
