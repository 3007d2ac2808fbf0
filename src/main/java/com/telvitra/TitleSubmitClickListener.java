package com.telvitra;

import android.view.View;

import com.telvitra.util.AppManager;
import com.telvitra.util.StatsUtils;

/** The title bar's check-in button of the daily task screen: checks in for the day. */
class TitleSubmitClickListener implements View.OnClickListener {
    private final DayTaskActivity owner;

    TitleSubmitClickListener(DayTaskActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppManager.getInstance().setCheckedIn(true);
        StatsUtils.reportAction("check_in");
    }
}
