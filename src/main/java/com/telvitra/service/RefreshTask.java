package com.telvitra.service;

/** Command 1|key: the floating icon for the game key shows. */
class RefreshTask implements Runnable {
    private final MonitorService owner;
    private final String[] keys;

    RefreshTask(MonitorService owner, String[] keys) {
        this.owner = owner;
        this.keys = keys;
    }

    @Override
    public void run() {
        if (keys.length > 1) {
            owner.lastKey = keys[1];
            owner.showIconWindow(owner.appContext, keys[1]);
        }
    }
}
