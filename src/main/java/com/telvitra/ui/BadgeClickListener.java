package com.telvitra.ui;

import android.view.View;
import android.widget.TextView;

/** The friends entry: its badge clears and the main screen opens on the friends page. */
class BadgeClickListener implements View.OnClickListener {
    private final GameRunningPanelView owner;
    private final TextView badge;

    BadgeClickListener(GameRunningPanelView owner, TextView badge) {
        this.owner = owner;
        this.badge = badge;
    }

    @Override
    public void onClick(View v) {
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
        PanelCommand.send(v.getContext(), "19|");
        owner.sendCloseCommand();
    }
}
