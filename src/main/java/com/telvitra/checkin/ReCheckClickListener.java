package com.telvitra.checkin;

import android.view.View;

/** A missed day that can be re-checked (status 2, or 5 for the nearest one) is checked in on tap. */
class ReCheckClickListener implements View.OnClickListener {
    private final ReCheckItemView owner;

    ReCheckClickListener(ReCheckItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int status = owner.getStatus();
        if (status == 2 || status == 5) {
            owner.setStatus(1);
        }
    }
}
