package com.telvitra.friends;

import android.view.View;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.FriendMsgPrize;

/** A friend request's second button: answers the request with that choice and drops it from the list. */
class SecondActionListener implements View.OnClickListener {
    private final FriendRequestAdapter adapter;
    private final FriendMsgItem item;

    SecondActionListener(FriendRequestAdapter adapter, FriendMsgItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.prizes == null || item.prizes.size() <= 1 || adapter.messageTask == null) {
            return;
        }
        FriendMsgPrize prize = (FriendMsgPrize) item.prizes.get(1);
        item.status = 1;
        item.targetUid = item.fromUid;
        item.prizeId = prize.id;
        item.prizeType = prize.type;
        item.sendState = 1;
        if (adapter.progressBar != null) {
            adapter.progressBar.show();
        }
        adapter.messageTask.submit(item);
        adapter.getRequests().remove(item);
        adapter.notifyDataSetChanged();
    }
}
