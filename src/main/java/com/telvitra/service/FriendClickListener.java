package com.telvitra.service;

import java.util.ArrayList;

/** Command 17 with friends: the message bar opens to write to them. */
class FriendClickListener implements Runnable {
    private final MonitorService owner;
    private final ArrayList friends;

    FriendClickListener(MonitorService owner, ArrayList friends) {
        this.owner = owner;
        this.friends = friends;
    }

    @Override
    public void run() {
        owner.displayMode = MonitorService.STATE_EDIT;
        owner.showEditMsgView();
    }
}
