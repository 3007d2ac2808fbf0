package com.telvitra.msg;

/** A prize offered in a friend message (coins or an item): its button text / label, id and type. */
public class FriendMsgPrize {
    public String text;
    public String label;
    public int id;
    public int type;
    public int value;
}
