package com.telvitra;

import android.view.View;

/** The "daily coins" tab: selected look on it, unselected on the other tab. */
class DayCoinsClickListener implements View.OnClickListener {
    private final DayTaskActivity owner;

    DayCoinsClickListener(DayTaskActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dayCoinsView.setBackgroundResource(R.drawable.daytask_tab_select);
        owner.newCoinsView.setBackgroundResource(R.drawable.daytask_tab_unselect);
    }
}
