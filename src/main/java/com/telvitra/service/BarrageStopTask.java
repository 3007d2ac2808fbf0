package com.telvitra.service;

/** Command 16: the barrage stops. */
class BarrageStopTask implements Runnable {
    private final MonitorService owner;

    BarrageStopTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.barrageRunning = false;
        owner.removeBarrageView();
    }
}
