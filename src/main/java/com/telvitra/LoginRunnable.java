package com.telvitra;

/** A signed-in user's title bars are redrawn after a resume. */
class LoginRunnable implements Runnable {
    private final PagerActivity owner;

    LoginRunnable(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.alive && owner.currentTab != null) {
                    owner.currentTab.refreshTitle();
                }
            }
        });
    }
}
