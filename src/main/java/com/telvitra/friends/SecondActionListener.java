package com.telvitra.friends;

import com.telvitra.msg.FriendMsgItem;

/** A friend request's second button: answers the request with that choice and drops it from the list. */
class SecondActionListener extends FirstActionListener {

    SecondActionListener(FriendRequestAdapter adapter, FriendMsgItem item) {
        super(adapter, item, 1);
    }
}
