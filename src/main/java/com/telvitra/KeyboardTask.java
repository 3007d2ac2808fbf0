package com.telvitra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/** Shows the soft keyboard for a field, on the main thread. */
class KeyboardTask extends TimerTask {
    private final View field;

    KeyboardTask(View field) {
        this.field = field;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(field, 0);
                }
            }
        });
    }
}
