package com.telvitra.util;

import android.content.Intent;
import android.view.View;

/** "Open" on a claimed task with a follow-up: the coin mall. */
class OpenClickListener implements View.OnClickListener {
    private final DayTaskListAdapter adapter;

    OpenClickListener(DayTaskListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent().setClassName(v.getContext(), "com.telvitra.CoinsMallActivity"));
    }
}
