package com.telvitra;

import java.util.TimerTask;

/** Ten seconds after start: the online counts of the games on this device are fetched. */
class DelayedInitTask extends TimerTask {
    private final PagerActivity owner;

    DelayedInitTask(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.alive) {
                    owner.fetchOnlineInfo(owner.buildGameIds());
                }
            }
        });
    }
}
