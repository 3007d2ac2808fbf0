package com.telvitra.ui;

import android.view.View;

/** A tap on the list footer loads the next page. */
class FooterClickListener implements View.OnClickListener {
    private final ListView4App owner;

    FooterClickListener(ListView4App owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startRefresh();
    }
}
