package com.telvitra;

import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

/** Counts this start of the main screen. */
class ReportRunnable implements Runnable {
    private final PagerActivity owner;

    ReportRunnable(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatsUtils.reportCount("main_launch_" + UserSession.addLaunchCount());
    }
}
