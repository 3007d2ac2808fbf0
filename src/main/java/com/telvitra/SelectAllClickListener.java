package com.telvitra;

import android.view.View;

/** The select-all row: toggles the check box. */
class SelectAllClickListener implements View.OnClickListener {
    private final FreeCoinsActivity activity;

    SelectAllClickListener(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectAll.setChecked(!activity.selectAll.isChecked());
    }
}
