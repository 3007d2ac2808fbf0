package com.telvitra.friends;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one friend row of the ask-coins list. */
class AskCoinsHolder {
    private final AskCoinsFriendListAdapter adapter;
    RelativeLayout itemLayout;
    CheckBox checkBox;
    ImageView avatarFrame;
    ImageView avatarView;
    TextView nameText;

    AskCoinsHolder(AskCoinsFriendListAdapter adapter) {
        this.adapter = adapter;
    }
}
