package com.telvitra.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvitra.PagerActivity;

/** "Open": the app's main screen comes up; the panel closes. */
class OpenAppClickListener implements View.OnClickListener {
    private final GameRunningPanelView owner;
    private final Context context;

    OpenAppClickListener(GameRunningPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.sendCloseCommand();
        context.startActivity(new Intent(context, PagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
