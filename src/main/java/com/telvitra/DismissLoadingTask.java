package com.telvitra;

/** Hides the loading dialog. */
class DismissLoadingTask implements Runnable {
    private final FreeCoinsActivity activity;

    DismissLoadingTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.dismiss();
    }
}
