package com.telvitra.service;

import java.util.TimerTask;

/**
 * Command 6 of the old service: the icon slides to the nearer edge, step pixels a tick (mode 1 the
 * left edge, 2 the right); the timer stops there.
 */
class IconSlideTask extends TimerTask {
    private final IGGameRunning owner;
    private final int step;
    private final int edgeMargin;
    private final int mode;

    IconSlideTask(IGGameRunning owner, int step, int edgeMargin, int mode) {
        this.owner = owner;
        this.step = step;
        this.edgeMargin = edgeMargin;
        this.mode = mode;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (IGGameRunning.iconView == null || IGGameRunning.iconView.getParent() == null) {
                    cancel();
                    return;
                }
                android.view.WindowManager.LayoutParams p = IGGameRunning.iconParams;
                int end = mode == 1 ? edgeMargin : owner.screenWidth - p.width - edgeMargin;
                if (mode == 1) {
                    p.x = Math.max(end, p.x - step);
                } else {
                    p.x = Math.min(end, p.x + step);
                }
                owner.getWindowManager(owner).updateViewLayout(IGGameRunning.iconView, p);
                if (p.x == end) {
                    cancel();
                }
            }
        });
    }
}
