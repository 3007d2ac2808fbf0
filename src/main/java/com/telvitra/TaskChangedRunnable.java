package com.telvitra;

/** A task failed or changed state: the lists are split again and the screen redrawn. */
class TaskChangedRunnable implements Runnable {
    private final DownMgrActivity owner;

    TaskChangedRunnable(DownMgrActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadTasks();
        owner.onTabChanged(owner.tabMode);
    }
}
