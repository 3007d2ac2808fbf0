package com.telvitra.ui;

import android.content.Context;
import android.view.View;

/** "Show": the barrage shows and the panel closes. */
class ShowClickListener implements View.OnClickListener {
    private final GameRunningPanelView owner;
    private final Context context;

    ShowClickListener(GameRunningPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PanelCommand.send(context, "9|");
        owner.sendCloseCommand();
    }
}
