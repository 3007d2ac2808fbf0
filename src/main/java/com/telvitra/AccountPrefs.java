package com.telvitra;

/** Back on the detail page: what depends on the account (launch state, buttons) is read again. */
class AccountPrefs implements Runnable {
    private final AppDetailWebActivity owner;

    AccountPrefs(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.alive) {
            owner.refreshStatus();
        }
    }
}
