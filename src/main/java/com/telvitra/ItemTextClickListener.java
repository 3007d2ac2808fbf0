package com.telvitra;

import android.content.Intent;
import android.view.View;

/** The underlined feedback link of the settings screen. */
class ItemTextClickListener implements View.OnClickListener {
    private final SettingItemActivity owner;

    ItemTextClickListener(SettingItemActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, SettingFeedbackActivity.class));
    }
}
