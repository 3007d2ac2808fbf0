package com.telvitra.service;

/** Command 6 (the icon was moved): its place is kept and everything shows again. */
class ViewUpdateTask implements Runnable {
    private final MonitorService owner;

    ViewUpdateTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (MonitorService.iconParams != null) {
            com.telvitra.util.UserSession.setIconY(MonitorService.iconParams.y);
        }
        owner.showAllViews();
    }
}
