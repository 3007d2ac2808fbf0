package com.telvitra.ui;

import android.app.Activity;
import android.view.View;

/** The in-game message box's other button: the screen closes with RESULT_CANCELED. */
class SettingsCancelClickListener implements View.OnClickListener {
    private final GameSettingsView owner;
    private final Activity activity;

    SettingsCancelClickListener(GameSettingsView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
