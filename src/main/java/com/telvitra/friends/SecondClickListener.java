package com.telvitra.friends;

import com.telvitra.msg.FriendMsgItem;

/** A gift row's second button: answers the message with prize 2. */
class SecondClickListener extends FirstClickListener {

    SecondClickListener(FreeCoinsAdapter adapter, FriendMsgItem item) {
        super(adapter, item, 1);
    }
}
