package com.telvitra.friends;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one friend request row. */
class RequestViewHolder {
    private final FriendRequestAdapter adapter;
    LinearLayout sideLayout;
    ImageView avatarImage;
    TextView nameText;
    TextView infoText;
    TextView badgeText;
    ImageView badgeImage;
    TextView remarkText;
    LinearLayout buttonRow;
    TextView firstAction;
    TextView secondAction;

    RequestViewHolder(FriendRequestAdapter adapter) {
        this.adapter = adapter;
    }
}
