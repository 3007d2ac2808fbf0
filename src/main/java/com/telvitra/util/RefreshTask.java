package com.telvitra.util;

/** Redraws the daily-task rows. */
class RefreshTask implements Runnable {
    private final DayTaskListAdapter adapter;

    RefreshTask(DayTaskListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
