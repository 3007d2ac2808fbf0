package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageCenter;

/** Messages for the coins page's first tab. A message lights the tab's badge; an AddFriendMessage (the tab was opened) clears it. */
class MyFriendMsgHandler extends MessageCenter {
    private final CoinTopTabView owner;

    MyFriendMsgHandler(CoinTopTabView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.myFriendTab == null) {
            return;
        }
        if (message instanceof AddFriendMessage) {
            owner.myFriendTab.hideBadge();
        } else {
            owner.myFriendTab.showBadge();
        }
    }
}
