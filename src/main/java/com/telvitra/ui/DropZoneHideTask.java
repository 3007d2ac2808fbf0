package com.telvitra.ui;

import java.util.TimerTask;

/** Eight seconds after the panel opened by itself it closes again. */
class DropZoneHideTask extends TimerTask {
    private final GameRunningIconView owner;

    DropZoneHideTask(GameRunningIconView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.collapsePanel();
            }
        });
    }
}
