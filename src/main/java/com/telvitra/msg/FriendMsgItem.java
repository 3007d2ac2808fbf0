package com.telvitra.msg;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** One friend message (a request, a gift of free coins) with its sender, prizes and send state. */
public class FriendMsgItem {
    public String nickname;
    public String name;
    public String timeText;
    public String info;
    public String content;
    public String userId;
    public List prizes = new ArrayList<FriendMsgPrize>();
    public Bitmap avatar;
    public int targetUid;
    public int fromUid;
    public int status;
    public int state;
    public int msgId;
    public int lastState;
    public int currentState;
    public int sendState;
    public int prizeId;
    public int prizeType;
    public int selectedValue;
    public int selectedId;
    /** What the message is: 1 a friend request, 2 a free-coins gift or ask, 3 an answer to the user's request. */
    public int kind;
}
