package com.telvitra.friends;

import java.util.ArrayList;

/** A friend-list fetch: whose list, the list URL, which page (pageToken / offset) and scope flags. */
public class FriendListRequest {
    public String userId;
    public String pageSize;
    public String iconSize;
    public int loadType;
    public int scope;
    public int flags;
    public int offset;
    public String pageToken;
    public ArrayList localFriends;
}
