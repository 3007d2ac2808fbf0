package com.telvitra;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/** Opens the soft keyboard on the guide's name field (posted back to the UI thread). */
class ShowKeyboardTask extends TimerTask {
    private final GuideSetUserNameActivity owner;

    ShowKeyboardTask(GuideSetUserNameActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.nameEdit.requestFocus();
                ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(owner.nameEdit, 0);
            }
        });
    }
}
