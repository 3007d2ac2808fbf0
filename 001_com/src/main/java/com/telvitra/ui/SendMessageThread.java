package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.MsgCenter;

import java.util.ArrayList;

import unnamed.BarrageItem;

/** Sends a typed line: it goes to the message hub and shows in the barrage; the field clears. */
class SendMessageThread implements Runnable {
    private final GameFloatEditMsgView owner;
    private final String text;
    private final Context context;

    SendMessageThread(GameFloatEditMsgView owner, String text, Context context) {
        this.owner = owner;
        this.text = text;
        this.context = context;
    }

    @Override
    public void run() {
        BarrageItem item = new BarrageItem();
        item.text = text;
        MsgCenter.getInstance().deliver(item);
        PanelCommand.send(context, "9|");
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.inputField.setText("");
                owner.submitting = false;
            }
        });
    }
}
