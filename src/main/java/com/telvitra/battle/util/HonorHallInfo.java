package com.telvitra.battle.util;

import android.graphics.Bitmap;

/**
 * One medal of the honor hall.
 */
public class HonorHallInfo {
    public String medalname;
    public String medaldesc;
    public String picurl;
    public int medalid;
    public int complete;
    public int total;
    public int got;
    public Bitmap picbitmap;
}
