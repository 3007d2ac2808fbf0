package com.telvitra.ui;

import java.util.TimerTask;

/** One second after the barrage opened, its first lines go up. */
class DelayedBarrageTask extends TimerTask {
    private final GameFloatBarrageView owner;

    DelayedBarrageTask(GameFloatBarrageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.refreshHandler != null) {
            owner.refreshHandler.obtainMessage(1).sendToTarget();
        }
    }
}
