package com.telvitra.service;

/** Command 4: the panel opens next to the icon. */
class ShowMainTask implements Runnable {
    private final MonitorService owner;

    ShowMainTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showPanelWindow(owner.appContext);
        owner.displayMode = MonitorService.STATE_PANEL;
    }
}
