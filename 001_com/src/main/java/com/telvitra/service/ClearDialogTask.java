package com.telvitra.service;

/** Command 11|key: the message card closes; the key is the game's. */
class ClearDialogTask implements Runnable {
    private final MonitorService owner;
    private final String[] keys;

    ClearDialogTask(MonitorService owner, String[] keys) {
        this.owner = owner;
        this.keys = keys;
    }

    @Override
    public void run() {
        if (keys.length > 1) {
            owner.lastKey = keys[1];
        }
        if (owner.dialogView != null && owner.dialogView.getParent() != null) {
            owner.getWindowManager(owner.appContext).removeView(owner.dialogView);
        }
        owner.dialogView = null;
    }
}
