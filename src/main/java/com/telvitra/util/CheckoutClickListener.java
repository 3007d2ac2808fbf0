package com.telvitra.util;

import android.view.View;

import unnamed.DayTask;

/** "Claim" on a finished daily task. */
class CheckoutClickListener implements View.OnClickListener {
    private final DayTaskListAdapter adapter;
    private final DayTask task;
    private final DayTaskViewHolder holder;

    CheckoutClickListener(DayTaskListAdapter adapter, DayTask task, DayTaskViewHolder holder) {
        this.adapter = adapter;
        this.task = task;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        v.setOnClickListener(null);
        adapter.checkoutTask(holder, task);
    }
}
