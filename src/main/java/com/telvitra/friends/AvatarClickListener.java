package com.telvitra.friends;

import android.view.View;
import unnamed.FriendItem;

/** A row of the ask-coins list: checks or unchecks the friend. */
class AvatarClickListener implements View.OnClickListener {
    private final AskCoinsFriendListAdapter adapter;
    private final AskCoinsHolder holder;
    private final FriendItem item;

    AvatarClickListener(AskCoinsFriendListAdapter adapter, AskCoinsHolder holder, FriendItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.checked = !item.checked;
        holder.checkBox.setChecked(item.checked);
        if (item.checked) {
            FriendManager.getInstance().addSelected(item.id);
        } else {
            FriendManager.getInstance().removeSelected(item.id);
        }
    }
}
