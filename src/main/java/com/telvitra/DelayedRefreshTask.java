package com.telvitra;

/** Redraws the subway page's download bar in its current state. */
class DelayedRefreshTask implements Runnable {
    private final MatchDetailSubwayActivity owner;

    DelayedRefreshTask(MatchDetailSubwayActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateViewState(owner.downloadState);
    }
}
