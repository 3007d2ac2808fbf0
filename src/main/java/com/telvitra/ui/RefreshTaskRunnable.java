package com.telvitra.ui;

import android.view.View;

/** Redraws the task list; an empty list shows the "no tasks" panel. */
class RefreshTaskRunnable implements Runnable {
    private final EarnCoinsView owner;

    RefreshTaskRunnable(EarnCoinsView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.taskAdapter.notifyDataSetChanged();
        boolean empty = owner.taskAdapter.getCount() == 0;
        owner.noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        owner.taskListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
