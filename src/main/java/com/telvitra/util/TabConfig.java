package com.telvitra.util;

/**
 * Per-tab switches of the game page, one row per tab (all apps, featured, crack, recommended).
 * Columns: 0 tab shown, 1 list header, 2 all five category flags, 3 pull refresh, 4 auto-load of
 * the first page.
 */
public class TabConfig {
    public static int[][] flagTable = {
            {1, 1, 0, 1, 1},
            {1, 0, 0, 1, 0},
            {1, 0, 0, 1, 0},
            {1, 1, 1, 1, 1}};
}
