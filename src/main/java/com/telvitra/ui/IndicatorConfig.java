package com.telvitra.ui;

import com.telvitra.msg.MessageBinder;

import java.util.ArrayList;

/** Tab count, tab items (unnamed.TabItem) and message root of an IndicatorView. */
public class IndicatorConfig {
    public int count;
    public ArrayList items;
    public MessageBinder listener;
}
