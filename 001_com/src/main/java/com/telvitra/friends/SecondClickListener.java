package com.telvitra.friends;

import android.view.View;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.FriendMsgPrize;

/** A gift row's second button: answers the message with prize 2. */
class SecondClickListener implements View.OnClickListener {
    private final FreeCoinsAdapter adapter;
    private final FriendMsgItem item;

    SecondClickListener(FreeCoinsAdapter adapter, FriendMsgItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.prizes == null || item.prizes.size() <= 1 || adapter.sender == null) {
            return;
        }
        FriendMsgPrize prize = (FriendMsgPrize) item.prizes.get(1);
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
