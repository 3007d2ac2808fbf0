package com.telvitra.service;

/** Command 5: the panel closes. */
class DismissTask implements Runnable {
    private final MonitorService owner;

    DismissTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removePanelView(owner.appContext);
        owner.displayMode = MonitorService.STATE_ICON;
        if (MonitorService.iconView != null) {
            MonitorService.iconView.setExpanded(false);
        }
    }
}
