/*
 * Plain data holder for one player's ranking entry: result counts, score, name and avatar, with
 * some values kept as preformatted strings.
 */
package com.telvitra.battle;

import android.graphics.Bitmap;

public class RankingInfo {
    public int rank;
    public int win;
    public int loss;
    public int draw;
    public int runaway;
    public int score;

    public String userName;
    public Bitmap useravatar;

    public String winPercent;
    public int winstreak;
    public String ahead;
    public int highestScore;

    public int supported;
    public int support;
}
