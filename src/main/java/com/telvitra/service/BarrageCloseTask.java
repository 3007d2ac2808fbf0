package com.telvitra.service;

/** Command 10: the barrage and the message bar close. */
class BarrageCloseTask implements Runnable {
    private final MonitorService owner;

    BarrageCloseTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removeBarrageView();
        owner.removeEditMsgView();
    }
}
