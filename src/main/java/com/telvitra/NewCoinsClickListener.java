package com.telvitra;

import android.view.View;

/** The "new coins" tab: selected look on it, unselected on the other tab. */
class NewCoinsClickListener implements View.OnClickListener {
    private final DayTaskActivity owner;

    NewCoinsClickListener(DayTaskActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.newCoinsView.setBackgroundResource(R.drawable.daytask_tab_select);
        owner.dayCoinsView.setBackgroundResource(R.drawable.daytask_tab_unselect);
    }
}
