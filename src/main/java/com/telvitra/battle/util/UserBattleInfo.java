/*
 * Mutable holder for one player's battle data: identity, match counts, preformatted percentages,
 * streaks, seating and support values; with no methods, callers set and read the fields directly.
 */
package com.telvitra.battle.util;

import android.graphics.Bitmap;

public class UserBattleInfo {
    public int type;
    public String userIcon;
    public String userName;
    /**
     * Starts null, so readers must handle a player whose bitmap was never set.
     */
    public Bitmap userIconBmp = null;

    public int status;
    public int rank;
    public int win;
    public int loss;
    public int draw;
    public int run;
    public int score;
    public int coins;
    public int userdataGift;

    /**
     * Held as strings, so whoever fills these fields does the formatting.
     */
    public String winPercent;
    public String runawayPercent;
    /**
     * Streak fields start at -1, so an unset value differs from a real streak of zero.
     */
    public int lastwinstreak = -1;
    public int winstreak = -1;
    public int highest;
    public int group;
    public int seat;

    public int totalsupport;
    public int totalsupportMax;
    public int uistatus;
    public int supported;
    public int friendstatus;
    public String msg;
}
