package com.telvitra.ui;

/** A battle game's download stopped: the list redraws. */
class BattleStatusRunnable implements Runnable {
    private final MyBattleView1 owner;
    private final String task;
    private final int status;

    BattleStatusRunnable(MyBattleView1 owner, String task, int status) {
        this.owner = owner;
        this.task = task;
        this.status = status;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
