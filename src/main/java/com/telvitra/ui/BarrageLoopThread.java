package com.telvitra.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The barrage's own thread: a message on refreshHandler shows the pending barrage lines. */
class BarrageLoopThread extends Thread {
    private final GameFloatBarrageView owner;

    BarrageLoopThread(GameFloatBarrageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        owner.refreshHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                owner.dispatchBarrages();
            }
        };
        Looper.loop();
    }
}
