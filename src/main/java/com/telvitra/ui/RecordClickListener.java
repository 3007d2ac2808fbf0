package com.telvitra.ui;

import android.content.Context;
import android.view.View;

import com.telvitra.util.StatsUtils;

/** "Record": screenshots are watched again; the panel closes. */
class RecordClickListener implements View.OnClickListener {
    private final GameRunningPanelView owner;
    private final Context context;

    RecordClickListener(GameRunningPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        StatsUtils.onEvent("panel_record");
        PanelCommand.send(context, "13|");
        owner.sendCloseCommand();
    }
}
