package com.telvitra.friends;

import java.util.ArrayList;

/** One friend action sent to the server (search, add, delete) with the ids or name it names. */
public class FriendsActionRequest {
    public static final int ACTION_SEARCH = 1;
    public static final int ACTION_ADD = 2;
    public static final int ACTION_DELETE = 3;

    public int action;
    public String name;
    public ArrayList<String> ids = new ArrayList<String>();
}
