package com.telvitra.friends;

import android.content.Intent;
import android.view.View;

/** The invite tile: opens the share screen to invite friends. */
class EmptyItemClickListener implements View.OnClickListener {
    private final RecommendFriendAdapter adapter;

    EmptyItemClickListener(RecommendFriendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClassName(adapter.context, "com.telvitra.ShareActivity");
        adapter.context.startActivity(intent);
    }
}
