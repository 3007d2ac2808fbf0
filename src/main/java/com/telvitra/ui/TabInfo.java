package com.telvitra.ui;

/** Background images of one game-list tab: unselected and selected. */
public class TabInfo {
    public int normalRes;
    public int selectedRes;
}
