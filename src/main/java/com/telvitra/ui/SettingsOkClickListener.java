package com.telvitra.ui;

import android.app.Activity;
import android.view.View;

/** The in-game message box's OK: the screen closes with RESULT_OK. */
class SettingsOkClickListener implements View.OnClickListener {
    private final GameSettingsView owner;
    private final Activity activity;

    SettingsOkClickListener(GameSettingsView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
