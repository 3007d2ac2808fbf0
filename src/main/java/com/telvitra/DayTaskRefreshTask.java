package com.telvitra;

/** Redraws the daily task list on the UI thread. */
class DayTaskRefreshTask implements Runnable {
    private final DayTaskActivity owner;

    DayTaskRefreshTask(DayTaskActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
