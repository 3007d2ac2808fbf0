package com.telvitra.service;

/** Restarted by the system without a command: the icon returns while a game runs, else the service stops. */
class DefaultStartTask implements Runnable {
    private final MonitorService owner;

    DefaultStartTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getRunningGameId() > 0 && owner.lastKey.length() > 0) {
            owner.showIconWindow(owner.appContext, owner.lastKey);
        } else {
            owner.stopSelf();
        }
    }
}
