package com.telvitra.ui;

import android.content.Context;
import android.view.View;

/** "Close": the barrage and message bar close, then the panel. */
class PanelCloseClickListener implements View.OnClickListener {
    private final GameRunningPanelView owner;
    private final Context context;

    PanelCloseClickListener(GameRunningPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PanelCommand.send(context, "10|");
        owner.sendCloseCommand();
    }
}
