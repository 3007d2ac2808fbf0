package com.telvitra;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a stock avatar chooses it (the grid redraws with its frame). */
class RefreshTask implements AdapterView.OnItemClickListener {
    private final DefaultAvatarActivity owner;

    RefreshTask(DefaultAvatarActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedIndex = position;
        owner.adapter.notifyDataSetChanged();
    }
}
