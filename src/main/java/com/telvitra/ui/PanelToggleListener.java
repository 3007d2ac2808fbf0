package com.telvitra.ui;

import android.view.View;

/** The panel's arrow folds the panel back into the icon. */
class PanelToggleListener implements View.OnClickListener {
    private final GameRunningPanelView owner;

    PanelToggleListener(GameRunningPanelView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.closed = true;
        owner.sendCloseCommand();
    }
}
