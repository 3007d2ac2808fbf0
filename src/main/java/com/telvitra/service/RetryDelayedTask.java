package com.telvitra.service;

/** An empty command: the floating icon of the last game comes back. */
class RetryDelayedTask implements Runnable {
    private final MonitorService owner;

    RetryDelayedTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.lastKey.length() > 0) {
            owner.showIconWindow(owner.appContext, owner.lastKey);
        }
    }
}
