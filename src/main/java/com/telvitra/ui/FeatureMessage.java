package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.MessageCenter;

/** Messages for the game page's first tab: a red dot on the tab. */
class FeatureMessage extends MessageCenter {
    private final MyGameView owner;

    FeatureMessage(MyGameView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.currentTab != 0) {
            owner.tabView.showTabRedDot(0);
        }
    }
}
