package com.telvitra.ui;

import android.graphics.Bitmap;

/** A user's profile as a message of the title bars: id, name, avatar and experience. */
public class UserProfile {
    private final long userId;
    private final String name;
    private final Bitmap avatar;
    private final int experience;

    public UserProfile(long userId, String name, Bitmap avatar, int experience) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.experience = experience;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Bitmap getAvatarJpeg() {
        return avatar;
    }

    public int getGameExperience() {
        return experience;
    }
}
