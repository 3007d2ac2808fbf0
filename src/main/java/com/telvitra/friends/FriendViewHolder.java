package com.telvitra.friends;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one friend row. */
class FriendViewHolder {
    private final FriendListAdapter adapter;
    RelativeLayout avatarLayout;
    CheckBox checkBox;
    TextView remarkText;
    TextView levelText;
    TextView rankBadge;
    LinearLayout sideLayout;
    ImageView avatarImage;
    TextView nameText;

    FriendViewHolder(FriendListAdapter adapter) {
        this.adapter = adapter;
    }
}
