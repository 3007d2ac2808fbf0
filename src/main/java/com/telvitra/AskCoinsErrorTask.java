package com.telvitra;

/** The ask failed: offers to send it again. */
class AskCoinsErrorTask implements Runnable {
    private final FreeCoinsActivity activity;

    AskCoinsErrorTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showConfirmDialog(false);
    }
}
