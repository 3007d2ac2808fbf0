package com.telvitra.service;

/** Command 15 (off the main thread): the game running now is noted again. */
class ScreenWatchTask implements Runnable {
    private final MonitorService owner;

    ScreenWatchTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.currentGameId = owner.getRunningGameId();
    }
}
