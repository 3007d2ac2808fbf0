package com.telvitra.ui;

import android.view.View;

/** The second tab of the earn page: the same tasks, read again from the server. */
class SecondTabClickListener implements View.OnClickListener {
    private final EarnCoinsView owner;

    SecondTabClickListener(EarnCoinsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.tabIndex = 1;
        owner.firstTabButton.setBackgroundDrawable(owner.getResources().getDrawable(2130837885));
        owner.secondTabButton.setBackgroundDrawable(owner.getResources().getDrawable(2130837833));
        owner.updateView();
    }
}
