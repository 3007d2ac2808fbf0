package com.telvitra.service;

/** Command 5 of the old service: the panel closes. */
class UiCommandRunnable implements Runnable {
    private final IGGameRunning owner;

    UiCommandRunnable(IGGameRunning owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removePanel(IGGameRunning.context != null ? IGGameRunning.context : owner);
    }
}
