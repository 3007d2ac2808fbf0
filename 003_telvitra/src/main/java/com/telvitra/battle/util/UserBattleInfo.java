package com.telvitra.battle.util;

import android.graphics.Bitmap;

/**
 * One player of a battle as the battle server reports it (name, status, score, lives), plus the
 * support (膜拜) and friend fields of the hall.
 */
public class UserBattleInfo {
    public int type;
    public String userIcon;
    public String userName;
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

    public String winPercent;
    public String runawayPercent;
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
