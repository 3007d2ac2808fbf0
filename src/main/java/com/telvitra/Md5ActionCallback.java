package com.telvitra;

import android.content.Context;

import com.telvitra.util.CheckAppMd5AfterInterface;

/** Same as Md5TaskCallback for the action bar's tap. */
class Md5ActionCallback extends CheckAppMd5AfterInterface {
    private final AppDetailWebActivity owner;
    private final Context context;

    Md5ActionCallback(AppDetailWebActivity owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void handleAfterCheckAppTrue() {
        owner.installGame(owner.appInfo, context);
    }
}
