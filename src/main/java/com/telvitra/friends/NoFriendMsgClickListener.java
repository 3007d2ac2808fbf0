package com.telvitra.friends;

import android.content.Intent;
import android.view.View;
import com.telvitra.FriendMsgActivity;

/** The message button: opens the friend messages. */
class NoFriendMsgClickListener implements View.OnClickListener {
    private final MyNoFriendView view;

    NoFriendMsgClickListener(MyNoFriendView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.context.startActivity(new Intent(view.context, FriendMsgActivity.class));
    }
}
