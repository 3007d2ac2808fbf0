package com.telvitra;

import com.telvitra.util.AppManager;
import com.telvitra.util.StatsUtils;

/** The once-a-day check-in of a logged-out user: counted for the day. */
class CheckInRunnable implements Runnable {
    private final PagerActivity owner;

    CheckInRunnable(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppManager.getInstance().setCheckedIn(true);
        StatsUtils.reportAction("check_in");
    }
}
