package com.telvitra;

import java.util.TimerTask;

/** Half a second after the login screen opened the focused field gets the keyboard. */
class TipTimerTask extends TimerTask {
    private final LoginActivity owner;

    TipTimerTask(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.focusField(owner.focusedField);
            }
        });
    }
}
