package com.telvitra;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one frame in the screenshot screen's gallery. */
class FrameViewHolder {
    final ShowScreenShotActivity owner;
    ImageView imageView;
    TextView nameView;

    FrameViewHolder(ShowScreenShotActivity owner) {
        this.owner = owner;
    }
}
