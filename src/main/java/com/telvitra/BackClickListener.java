package com.telvitra;

import android.app.Activity;
import android.view.View;

/** The toolbar's back button of a web page (or form) screen. */
class BackClickListener implements View.OnClickListener {
    private final Activity owner;

    BackClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
