package com.telvitra.ui;

import android.content.Context;
import android.view.View;

/** "Hide": the barrage hides and the panel closes. */
class HideClickListener implements View.OnClickListener {
    private final GameRunningPanelView owner;
    private final Context context;

    HideClickListener(GameRunningPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PanelCommand.send(context, "18|");
        owner.sendCloseCommand();
    }
}
