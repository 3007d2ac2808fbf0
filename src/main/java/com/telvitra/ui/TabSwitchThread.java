package com.telvitra.ui;

import android.os.Handler;
import android.os.Looper;

/** Hands a tab change to the tab listener, on the main thread. */
class TabSwitchThread extends Thread {
    private final TabView owner;
    private final int index;

    TabSwitchThread(TabView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (owner.tabClickListener != null) {
                    owner.tabClickListener.onTabClick(index);
                }
            }
        });
    }
}
