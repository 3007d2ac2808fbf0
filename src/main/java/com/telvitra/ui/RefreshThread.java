package com.telvitra.ui;

import android.os.Handler;
import android.os.Looper;

/** Redraws the profile from the main thread. */
class RefreshThread extends Thread {
    private final MainMyInfoView owner;

    RefreshThread(MainMyInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                owner.refreshView();
            }
        });
    }
}
