package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageCenter;

/** Messages for the friends page's free-coins tab. A message lights the tab's badge; an AddFriendMessage (the tab was opened) clears it. */
class FreeCoinMessageListener extends MessageCenter {
    private final TopTabView owner;

    FreeCoinMessageListener(TopTabView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.tabFreeCoin == null) {
            return;
        }
        if (message instanceof AddFriendMessage) {
            owner.tabFreeCoin.hideBadge();
        } else {
            owner.tabFreeCoin.showBadge();
        }
    }
}
