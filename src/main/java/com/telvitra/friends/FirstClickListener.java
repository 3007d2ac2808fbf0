package com.telvitra.friends;

import android.view.View;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.FriendMsgPrize;

/** A gift row's first button: answers the message with prize 1. */
class FirstClickListener implements View.OnClickListener {
    private final FreeCoinsAdapter adapter;
    private final FriendMsgItem item;
    private final int index;

    FirstClickListener(FreeCoinsAdapter adapter, FriendMsgItem item) {
        this(adapter, item, 0);
    }

    /** The button of prize index (0 first, 1 second). */
    FirstClickListener(FreeCoinsAdapter adapter, FriendMsgItem item, int index) {
        this.adapter = adapter;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (item.prizes == null || item.prizes.size() <= index || adapter.sender == null) {
            return;
        }
        FriendMsgPrize prize = (FriendMsgPrize) item.prizes.get(index);
        item.status = 1;
        item.targetUid = item.fromUid;
        item.prizeId = prize.id;
        item.prizeType = prize.type;
        if (adapter.progressBar != null) {
            adapter.progressBar.show();
        }
        adapter.sender.submit(item);
    }
}
