package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageCenter;

/** Messages for the coins page's second tab. A message lights the tab's badge; an AddFriendMessage (the tab was opened) clears it. */
class AddFriendMsgHandler extends MessageCenter {
    private final CoinTopTabView owner;

    AddFriendMsgHandler(CoinTopTabView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.addFriendTab == null) {
            return;
        }
        if (message instanceof AddFriendMessage) {
            owner.addFriendTab.hideBadge();
        } else {
            owner.addFriendTab.showBadge();
        }
    }
}
