// Stand-in for the patched game com.dotgears.flappybird_zl (class com.dotgears.flappy.FlappyBird),
// which is not rebuilt here. Only the static hooks the battle overlay calls: the current score and the
// gift (life) count, kept in the game's shared preferences.
package com.dotgears.flappy;

import android.content.Context;
import android.content.SharedPreferences;

public class FlappyBird {
    private static final String PREFS = "flappy_battle";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getCurrentScore(Context ctx) {
        return prefs(ctx).getInt("score", 0);
    }

    public static void putCurrentScore(Context ctx, int score) {
        prefs(ctx).edit().putInt("score", score).commit();
    }

    public static int getGiftsCount(Context ctx) {
        return prefs(ctx).getInt("gifts", 0);
    }

    public static void putGiftsCount(Context ctx, int count) {
        prefs(ctx).edit().putInt("gifts", count).commit();
    }
}
