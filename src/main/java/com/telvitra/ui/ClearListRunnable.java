package com.telvitra.ui;

/** A match tab was emptied: its list redraws. */
class ClearListRunnable implements Runnable {
    private final MyMatchView owner;

    ClearListRunnable(MyMatchView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
