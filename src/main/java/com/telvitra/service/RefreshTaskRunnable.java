package com.telvitra.service;

/** Reload: the floating icon of the last game is put up again. */
class RefreshTaskRunnable implements Runnable {
    private final MonitorService owner;

    RefreshTaskRunnable(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.lastKey.length() > 0) {
            owner.showIconWindow(owner.appContext, owner.lastKey);
        }
    }
}
