package com.telvitra.service;

/** Command 12 (the icon is touched): the panel gets out of the way. */
class ReloadTask implements Runnable {
    private final MonitorService owner;

    ReloadTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removePanelView(owner.appContext);
    }
}
