package com.telvitra.service;

import android.content.Context;

/**
 * Watches the foreground game every three seconds while the floating windows are up; when no
 * game runs any more the windows are dismissed.
 */
class FirstActionListener extends Thread {
    private final MonitorService owner;
    private final Context context;

    FirstActionListener(MonitorService owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            while (true) {
                Thread.sleep(3000);
                int gameId = owner.getRunningGameId();
                if (gameId != owner.currentGameId && MonitorService.callback != null) {
                    MonitorService.callback.onGameChanged(gameId);
                }
                owner.currentGameId = gameId;
                if (gameId <= 0) {
                    owner.handler.post(new DismissTask(owner));
                    break;
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
        MonitorService.firstActionThread = null;
    }
}
