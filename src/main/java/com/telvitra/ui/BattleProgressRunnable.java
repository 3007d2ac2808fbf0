package com.telvitra.ui;

/** A battle game's download progressed: the list redraws. */
class BattleProgressRunnable implements Runnable {
    private final MyBattleView1 owner;
    private final String task;
    private final long done;
    private final long total;

    BattleProgressRunnable(MyBattleView1 owner, String task, long done, long total) {
        this.owner = owner;
        this.task = task;
        this.done = done;
        this.total = total;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
