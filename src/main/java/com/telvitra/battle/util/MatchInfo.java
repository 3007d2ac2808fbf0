package com.telvitra.battle.util;

import android.graphics.Bitmap;

/**
 * The current player's battle state shared by all battle screens (BattleFloatViewMgr.mMatchInfo).
 */
public class MatchInfo {
    public int gameid = 45;
    public int battletype;
    public int base;
    public int maxwin;
    public int coinsboost;
    public int expboost;
    public int currentmaxscore;
    public int expadd;
    public int giftNum;
    public int locktype;
    public int mycoins;
    public int myexp;
    public int mylevel;
    public int mylevelexp;
    public int nextlevelexp;
    public int needsupport;
    public int richticket;
    public int roomid;
    public int status;
    public int support;
    public int[] liftchange;
    public String ticket = "-1";
    public String otherusername = "-1";
    public String rolecontext;
    public Bitmap selfBmp;
}
