package com.telvitra.ui;

import android.view.View;

/** "Back" of the search overlay: closes it. */
class BackClickListener implements View.OnClickListener {
    private final SearchView owner;

    BackClickListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }
}
