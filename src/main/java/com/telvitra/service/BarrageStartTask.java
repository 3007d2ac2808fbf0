package com.telvitra.service;

/** Command 8: the barrage starts. */
class BarrageStartTask implements Runnable {
    private final MonitorService owner;

    BarrageStartTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.isBarrageHidden = false;
        owner.updateBarrage(new java.util.ArrayList());
    }
}
