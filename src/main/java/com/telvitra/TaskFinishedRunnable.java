package com.telvitra;

/** A task finished: the lists are split again and the screen redrawn. */
class TaskFinishedRunnable implements Runnable {
    private final DownMgrActivity owner;

    TaskFinishedRunnable(DownMgrActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadTasks();
        owner.onTabChanged(owner.tabMode);
    }
}
