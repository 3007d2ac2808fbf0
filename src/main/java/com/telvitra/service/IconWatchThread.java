package com.telvitra.service;

/**
 * Watches the old service's floating icon: once the icon has left its window the panel goes too
 * and the watch ends.
 */
class IconWatchThread extends Thread {
    private final IGGameRunning owner;

    IconWatchThread(IGGameRunning owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            while (IGGameRunning.iconView != null && IGGameRunning.iconView.getParent() != null) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // stopped
        }
        owner.handler.post(new UiCommandRunnable(owner));
    }
}
