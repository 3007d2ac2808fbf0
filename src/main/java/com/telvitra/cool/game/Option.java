package com.telvitra.cool.game;

/**
 * One category of the game lists: a title and the tag filter AppInfoDao.queryPage takes ("|0|" =
 * all).
 */
public class Option {
    public String title;
    public String value;

    public Option(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
