package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.MessageCenter;

/** Messages for the game page's third tab: a red dot on the tab. */
class RecommendMessage extends MessageCenter {
    private final MyGameView owner;

    RecommendMessage(MyGameView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.currentTab != 2) {
            owner.tabView.showTabRedDot(2);
        }
    }
}
