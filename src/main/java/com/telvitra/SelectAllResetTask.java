package com.telvitra;

/** Unchecks select-all after an ask. */
class SelectAllResetTask implements Runnable {
    private final FreeCoinsActivity activity;

    SelectAllResetTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectAll.setChecked(false);
    }
}
