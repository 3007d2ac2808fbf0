package com.telvitra;

import android.view.View;
import android.widget.TextView;

import com.telvitra.util.AppUtils;

/** Toggles the dropzone floating window setting and redraws the switch. */
class DropzoneClickListener implements View.OnClickListener {
    private final SettingItemActivity owner;
    private final TextView dropzone;

    DropzoneClickListener(SettingItemActivity owner, TextView dropzone) {
        this.owner = owner;
        this.dropzone = dropzone;
    }

    @Override
    public void onClick(View v) {
        boolean enabled = !AppUtils.isDropzoneEnabled(owner.getApplicationContext());
        AppUtils.setDropzoneEnabled(owner.getApplicationContext(), enabled);
        dropzone.setBackgroundResource(enabled ? 2130838008 : 2130838007);
    }
}
