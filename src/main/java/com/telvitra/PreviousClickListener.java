package com.telvitra;

import android.view.View;

/** The gallery's previous arrow: selects the previous frame (if there is one). */
class PreviousClickListener implements View.OnClickListener {
    private final ShowScreenShotActivity owner;

    PreviousClickListener(ShowScreenShotActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int pos = owner.gallery.getSelectedItemPosition() + (-1);
        if (pos >= 0 && pos < owner.gallery.getCount()) {
            owner.gallery.setSelection(pos);
        }
    }
}
