package com.telvitra.util;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one daily-task row. */
class DayTaskViewHolder {
    private final DayTaskListAdapter adapter;
    ImageView icon;
    RelativeLayout contentLayout;
    TextView actionButton;
    TextView titleView;
    RelativeLayout progressLayout;
    ProgressBar progressBar;
    TextView progressText;
    TextView coinsText;
    TextView expText;

    DayTaskViewHolder(DayTaskListAdapter adapter) {
        this.adapter = adapter;
    }
}
