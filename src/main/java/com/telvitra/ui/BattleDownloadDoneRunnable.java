package com.telvitra.ui;

/** A battle game's download ended: the list redraws. */
class BattleDownloadDoneRunnable implements Runnable {
    private final MyBattleView1 owner;
    private final String task;

    BattleDownloadDoneRunnable(MyBattleView1 owner, String task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
