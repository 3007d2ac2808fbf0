package com.telvitra.friends;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one recommended friend cell. */
class ViewHolder {
    private final RecommendFriendAdapter adapter;
    LinearLayout container;
    LinearLayout infoLayout;
    ImageView avatar;
    TextView nameText;
    ImageView statusIcon;
    TextView statusText;

    ViewHolder(RecommendFriendAdapter adapter) {
        this.adapter = adapter;
    }
}
