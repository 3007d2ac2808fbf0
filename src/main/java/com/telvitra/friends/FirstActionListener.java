package com.telvitra.friends;

import android.view.View;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.FriendMsgPrize;

/** A friend request's first button: answers the request with that choice and drops it from the list. */
class FirstActionListener implements View.OnClickListener {
    private final FriendRequestAdapter adapter;
    private final FriendMsgItem item;
    private final int index;

    FirstActionListener(FriendRequestAdapter adapter, FriendMsgItem item) {
        this(adapter, item, 0);
    }

    /** The button of prize index (0 first, 1 second). */
    FirstActionListener(FriendRequestAdapter adapter, FriendMsgItem item, int index) {
        this.adapter = adapter;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (item.prizes == null || item.prizes.size() <= index || adapter.messageTask == null) {
            return;
        }
        FriendMsgPrize prize = (FriendMsgPrize) item.prizes.get(index);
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
