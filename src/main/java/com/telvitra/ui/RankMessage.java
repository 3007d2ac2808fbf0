package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.MessageCenter;

/** Messages for the game page's second tab: a red dot on the tab. */
class RankMessage extends MessageCenter {
    private final MyGameView owner;

    RankMessage(MyGameView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.currentTab != 1) {
            owner.tabView.showTabRedDot(1);
        }
    }
}
