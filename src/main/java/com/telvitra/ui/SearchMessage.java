package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.MessageCenter;

/** Messages for the game page's fourth tab: a red dot on the tab. */
class SearchMessage extends MessageCenter {
    private final MyGameView owner;

    SearchMessage(MyGameView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.currentTab != 3) {
            owner.tabView.showTabRedDot(3);
        }
    }
}
