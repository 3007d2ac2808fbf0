package com.telvitra.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/** "Settings": the floating window settings screen opens; the panel closes. */
class SettingsClickListener implements View.OnClickListener {
    private final GameRunningPanelView owner;
    private final Context context;

    SettingsClickListener(GameRunningPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.sendCloseCommand();
        context.startActivity(new Intent().setClassName(context, "com.telvitra.SettingItemActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
