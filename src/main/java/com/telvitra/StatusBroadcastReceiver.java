package com.telvitra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Login or user changes: the detail page's action bar is read again. */
class StatusBroadcastReceiver extends BroadcastReceiver {
    private final AppDetailWebActivity owner;

    StatusBroadcastReceiver(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshStatus();
    }
}
