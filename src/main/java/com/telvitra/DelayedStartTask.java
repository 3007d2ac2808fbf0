package com.telvitra;

import java.util.TimerTask;

/** Half a second after the password screen opened the active field gets the keyboard. */
class DelayedStartTask extends TimerTask {
    private final SetUserPswActivity owner;

    DelayedStartTask(SetUserPswActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.focusField(owner.activeField);
            }
        });
    }
}
