package com.telvitra.service;

/** Command 18: the barrage hides. */
class BarrageHideTask implements Runnable {
    private final MonitorService owner;

    BarrageHideTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.isBarrageHidden = true;
        owner.removeBarrageView();
    }
}
