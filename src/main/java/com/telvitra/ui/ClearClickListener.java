package com.telvitra.ui;

import android.view.View;

/** The clear icon empties the search box. */
class ClearClickListener implements View.OnClickListener {
    private final SearchView owner;

    ClearClickListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.searchInput.setText("");
    }
}
