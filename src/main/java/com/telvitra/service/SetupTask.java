package com.telvitra.service;

/** At start (off the main thread): the game running now is noted. */
class SetupTask implements Runnable {
    private final MonitorService owner;

    SetupTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.currentGameId = owner.getRunningGameId();
    }
}
