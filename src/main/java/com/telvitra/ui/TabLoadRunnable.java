package com.telvitra.ui;

/** The second match tab asks for its flags. */
class TabLoadRunnable implements Runnable {
    private final MyMatchView owner;

    TabLoadRunnable(MyMatchView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestFlagList(1);
    }
}
