package com.telvitra.ui;

import android.view.View;

/** Settings row 3 turned off: its mark hides and the choice is stored. */
class DisableNotifyTask implements Runnable {
    private final SettingView owner;

    DisableNotifyTask(SettingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettingsStore.put(owner.getContext(), "notify", false);
        if (owner.icon3 != null) {
            owner.icon3.setVisibility(View.INVISIBLE);
        }
    }
}
