package com.telvitra;

import com.telvitra.util.StatsUtils;

/** The active-user event of each resume. */
class StatsRunnable implements Runnable {
    private final PagerActivity owner;

    StatsRunnable(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatsUtils.reportAction("active");
    }
}
