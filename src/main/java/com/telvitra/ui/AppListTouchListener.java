package com.telvitra.ui;

import android.view.MotionEvent;
import android.view.View;

/** Touching the list holds the banner carousel; letting go restarts it. */
class AppListTouchListener implements View.OnTouchListener {
    private final MyGameView owner;

    AppListTouchListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            owner.delayHandler.removeMessages(RefreshHandler.MSG_NEXT_BANNER);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.delayHandler.sendEmptyMessageDelayed(RefreshHandler.MSG_NEXT_BANNER, MyGameView.hideDelay);
        }
        return false;
    }
}
