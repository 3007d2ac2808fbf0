package com.telvitra.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The user's avatar arrived (GET_AVATAR_SIZE_1_DONE_ACTION): the profile redraws. */
class AvatarSizeReceiver extends BroadcastReceiver {
    private final MainMyInfoView owner;

    AvatarSizeReceiver(MainMyInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshView();
    }
}
