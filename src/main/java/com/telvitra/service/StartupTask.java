package com.telvitra.service;

import android.content.Context;

import java.util.TimerTask;

/** A game's very first start: the hint for users without root comes up. */
class StartupTask extends TimerTask {
    private final MonitorService owner;
    private final Context context;

    StartupTask(MonitorService owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.showFreeRootWindow(context, owner.lastKey);
            }
        });
    }
}
