package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageCenter;

/** Messages for the friends page's add-friend tab. A message lights the tab's badge; an AddFriendMessage (the tab was opened) clears it. */
class AddFriendMessageListener extends MessageCenter {
    private final TopTabView owner;

    AddFriendMessageListener(TopTabView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }

    @Override
    protected void onMessage(Object message) {
        if (owner.tabAddFriend == null) {
            return;
        }
        if (message instanceof AddFriendMessage) {
            owner.tabAddFriend.hideBadge();
        } else {
            owner.tabAddFriend.showBadge();
        }
    }
}
