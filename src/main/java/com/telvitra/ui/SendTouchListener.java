package com.telvitra.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Letting go of the send button sends the typed line (once at a time). */
class SendTouchListener implements View.OnTouchListener {
    private final GameFloatEditMsgView owner;
    private final Context context;

    SendTouchListener(GameFloatEditMsgView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !owner.submitting) {
            String text = owner.inputField.getText().toString().trim();
            if (text.length() > 0) {
                owner.submitting = true;
                owner.sendMessage(context, text);
            }
        }
        return true;
    }
}
