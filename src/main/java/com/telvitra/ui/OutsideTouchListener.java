package com.telvitra.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/** A tap outside the input panel closes the message bar (command 10). */
class OutsideTouchListener implements View.OnTouchListener {
    private final GameFloatEditMsgView owner;
    private final RelativeLayout panel;
    private final Context context;

    OutsideTouchListener(GameFloatEditMsgView owner, RelativeLayout panel, Context context) {
        this.owner = owner;
        this.panel = panel;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect r = new Rect();
            panel.getHitRect(r);
            if (!r.contains((int) event.getX(), (int) event.getY())) {
                PanelCommand.send(context, "10|");
            }
        }
        return true;
    }
}
