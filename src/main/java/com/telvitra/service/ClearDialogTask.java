package com.telvitra.service;

/**
 * Command 11|side, sent by a new floating icon with the edge it starts at ("left" / "right"): the
 * message card, if one is up, goes away.
 */
class ClearDialogTask implements Runnable {
    private final MonitorService owner;
    private final String[] keys;

    ClearDialogTask(MonitorService owner, String[] keys) {
        this.owner = owner;
        this.keys = keys;
    }

    @Override
    public void run() {
        if (owner.dialogView != null && owner.dialogView.getParent() != null) {
            owner.getWindowManager(owner.appContext).removeView(owner.dialogView);
        }
        owner.dialogView = null;
    }
}
