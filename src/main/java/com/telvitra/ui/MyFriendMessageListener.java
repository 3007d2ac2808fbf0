package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageCenter;

/** Messages for the friends page's friend-list tab. A message lights the tab's badge; an AddFriendMessage (the tab was opened) clears it. */
class MyFriendMessageListener extends MessageCenter {
    private final TopTabView owner;

    MyFriendMessageListener(TopTabView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.tabMyFriend == null) {
            return;
        }
        if (message instanceof AddFriendMessage) {
            owner.tabMyFriend.hideBadge();
        } else {
            owner.tabMyFriend.showBadge();
        }
    }
}
