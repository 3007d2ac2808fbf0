package com.telvitra.friends;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one free-coins gift row. */
class FreeCoinsHolder {
    private final FreeCoinsAdapter adapter;
    ImageView avatarImage;
    LinearLayout avatarContainer;
    ImageView avatarView;
    TextView nameText;
    LinearLayout prizeList;
    RelativeLayout prizeView1;
    TextView prizeCount1;
    TextView prizeLabel1;
    RelativeLayout prizeView2;
    ImageView prizeIcon2;
    TextView prizeLabel2;
    RelativeLayout claimView;
    TextView claimTimeText;
    TextView claimButton1;
    TextView claimButton2;

    FreeCoinsHolder(FreeCoinsAdapter adapter) {
        this.adapter = adapter;
    }
}
