package com.telvitra.msg;

/** Message that a friend request arrived; it lights the friend badges. */
public class AddFriendMessage {
}
