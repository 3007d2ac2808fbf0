package com.telvitra.ui;

import android.view.View;

/** The first tab of the earn page: daily tasks. */
class FirstTabClickListener implements View.OnClickListener {
    private final EarnCoinsView owner;

    FirstTabClickListener(EarnCoinsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.tabIndex = 0;
        owner.firstTabButton.setBackgroundDrawable(owner.getResources().getDrawable(2130837833));
        owner.secondTabButton.setBackgroundDrawable(owner.getResources().getDrawable(2130837885));
        owner.updateView();
    }
}
