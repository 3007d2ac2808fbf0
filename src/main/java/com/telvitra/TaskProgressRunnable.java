package com.telvitra;

/** A task's progress moved: the rows redraw. */
class TaskProgressRunnable implements Runnable {
    private final DownMgrActivity owner;

    TaskProgressRunnable(DownMgrActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
