package com.telvitra.service;

/** A command without keys: the floating icon of the last game comes back. */
class RetryTask implements Runnable {
    private final MonitorService owner;

    RetryTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.lastKey.length() > 0) {
            owner.showIconWindow(owner.appContext, owner.lastKey);
        }
    }
}
