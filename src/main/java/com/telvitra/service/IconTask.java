package com.telvitra.service;

/** Command 21: the floating icon of the last game shows. */
class IconTask implements Runnable {
    private final MonitorService owner;

    IconTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showIconWindow(owner.appContext, owner.lastKey);
    }
}
