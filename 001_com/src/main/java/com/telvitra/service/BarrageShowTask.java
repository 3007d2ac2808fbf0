package com.telvitra.service;

/** Command 9: the barrage shows again. */
class BarrageShowTask implements Runnable {
    private final MonitorService owner;

    BarrageShowTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.isBarrageHidden = false;
        owner.updateBarrage(new java.util.ArrayList());
    }
}
