package com.telvitra;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** One frame of the screenshot screen: its nine-patch border, thumbnail, name and padding. */
class FrameItem {
    final ShowScreenShotActivity owner;
    int id = -1;
    String name;
    Drawable ninePatch;
    Bitmap thumbnail;
    int paddingTop;
    int paddingBottom;
    int paddingLeft;
    int paddingRight;
    double zoom = 1.0;

    FrameItem(ShowScreenShotActivity owner) {
        this.owner = owner;
    }
}
