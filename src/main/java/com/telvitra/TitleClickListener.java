package com.telvitra;

import android.view.View;

/** The screenshot screen's "exit" title button takes the back path. */
class TitleClickListener implements View.OnClickListener {
    private final ShowScreenShotActivity owner;

    TitleClickListener(ShowScreenShotActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
