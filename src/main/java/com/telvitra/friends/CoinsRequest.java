package com.telvitra.friends;

import android.content.Context;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.MessageCenter;
import java.util.ArrayList;

/**
 * The free-coins node: collects the gift and ask messages (state 2) that reach it, one per message
 * id, and shows them in the view once a fetch ends.
 */
class CoinsRequest extends MessageCenter {
    private final FreeCoinsView view;
    private final ArrayList<FriendMsgItem> items = new ArrayList<FriendMsgItem>();

    CoinsRequest(FreeCoinsView view, Context context, int id) {
        super(context, id);
        this.view = view;
    }

    @Override
    protected void onMessage(Object message) {
        if (message instanceof FriendMsgItem && ((FriendMsgItem) message).kind == 2) {
            FriendMsgItem m = (FriendMsgItem) message;
            synchronized (items) {
                for (FriendMsgItem held : items) {
                    if (held.msgId == m.msgId) {
                        return;
                    }
                }
                items.add(m);
            }
        }
    }

    /** A fetch ended: messages answered meanwhile are dropped and the view shows the rest. */
    @Override
    protected void onLoaded(ArrayList<Integer> pending) {
        super.onLoaded(pending);
        ArrayList<FriendMsgItem> list = new ArrayList<FriendMsgItem>();
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (!pending.contains(items.get(i).msgId)) {
                    items.remove(i);
                }
            }
            list.addAll(items);
        }
        if (view.attached) {
            view.handler.post(new StopTask(view));
            view.handler.post(list.size() == 0 ? new ShowEmptyTask(view, list) : new UpdateAdapterTask(view, list));
        }
    }
}
