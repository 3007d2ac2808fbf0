package com.telvitra.friends;

import android.view.View;
import unnamed.FriendItem;

/** A friend row in edit mode: checks or unchecks the friend for deletion. */
class FriendClickListener implements View.OnClickListener {
    private final FriendListAdapter adapter;
    private final FriendViewHolder holder;
    private final FriendItem item;

    FriendClickListener(FriendListAdapter adapter, FriendViewHolder holder, FriendItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.sortMode == 0) {
            return;
        }
        item.selected = !item.selected;
        holder.checkBox.setChecked(item.selected);
        if (item.selected) {
            FriendManager.getInstance().addSelected(item.id);
        } else {
            FriendManager.getInstance().removeSelected(item.id);
        }
        if (adapter.listView != null) {
            adapter.listView.updateButtonState();
        }
    }
}
