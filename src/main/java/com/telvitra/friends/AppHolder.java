package com.telvitra.friends;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Map;

import unnamed.FriendItem;

/**
 * Free-coin counters (how many of each prize the user may still give today) and the recommended
 * friends of the add-friend page. Prize 1 is giving coins, prize 2 asking a friend back.
 */
public class AppHolder {
    public static final int FIRST_PRIZE = 1;
    public static final int SECOND_PRIZE = 2;
    private static AppHolder instance;
    private int firstPrizeLeft;
    private int secondPrizeLeft;
    private final ArrayList<FriendItem> recommends = new ArrayList<FriendItem>();

    public static synchronized AppHolder getInstance() {
        if (instance == null) {
            instance = new AppHolder();
        }
        return instance;
    }

    public Map<String, Bitmap> getAvatarCache() {
        return FriendManager.getInstance().getAvatarCache();
    }

    public void setPrizesLeft(int first, int second) {
        firstPrizeLeft = first;
        secondPrizeLeft = second;
    }

    /** A gift was accepted by the server: the status names the prize type used up. */
    public void updateStatus(int status) {
        if (status == FIRST_PRIZE && firstPrizeLeft > 0) {
            firstPrizeLeft--;
        } else if (status == SECOND_PRIZE && secondPrizeLeft > 0) {
            secondPrizeLeft--;
        }
    }

    public int getFirstPrizeLeft() {
        return firstPrizeLeft;
    }

    public int getSecondPrizeLeft() {
        return secondPrizeLeft;
    }

    public boolean isFirstPrize(int prizeId) {
        return prizeId == FIRST_PRIZE;
    }

    public boolean isSecondPrize(int prizeId) {
        return prizeId == SECOND_PRIZE;
    }

    /** Offline: the held recommendations get the avatars that arrived meanwhile. */
    public void refresh() {
        for (FriendItem item : recommends) {
            if (item.avatar == null) {
                item.avatar = getAvatarCache().get(item.id);
            }
        }
    }

    public ArrayList getRecommendList() {
        return recommends;
    }
}
