package com.telvitra;

import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

/** From the third start on, remaining rewards are reported. */
class RewardRunnable implements Runnable {
    private final PagerActivity owner;

    RewardRunnable(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StatsUtils.reportEvent("reward_left", String.valueOf(UserSession.getRewardCount()));
    }
}
