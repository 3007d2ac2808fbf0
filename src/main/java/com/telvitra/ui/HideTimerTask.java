package com.telvitra.ui;

import java.util.TimerTask;

/** Ten seconds untouched: the panel closes. */
class HideTimerTask extends TimerTask {
    private final GameRunningPanelView owner;

    HideTimerTask(GameRunningPanelView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.closed) {
            owner.sendCloseCommand();
        }
    }
}
