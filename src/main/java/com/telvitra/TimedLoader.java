package com.telvitra;

import android.content.Context;

import com.telvitra.msg.MessageCenter;

/** Message node of the download manager screen. */
class TimedLoader extends MessageCenter {
    private final DownMgrActivity owner;

    TimedLoader(DownMgrActivity owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }
}
