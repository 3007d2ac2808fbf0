package com.telvitra.cool;

import java.util.ArrayList;
import java.util.List;

/**
 * Counters of the message red point on the main screen: unread messages, friend requests, and the
 * ids of the unread messages.
 */
public class GameCategoryCatalog {
    public static int currentIndex = 0;
    public static int selectionCount = 0;
    public static List<String> titleList = new ArrayList<String>();
}
