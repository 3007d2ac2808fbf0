package com.telvitra;

import java.util.TimerTask;

/** Half a second after the register screen opened the current field gets the keyboard. */
class HintTimerTask extends TimerTask {
    private final RegisterActivity owner;

    HintTimerTask(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.focusInput(owner.step);
            }
        });
    }
}
