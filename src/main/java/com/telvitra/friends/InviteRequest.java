package com.telvitra.friends;

/** A recommended-friends fetch: the session, the recommend URL, the game (-1 all games) and how many. */
public class InviteRequest {
    public String session;
    public String action;
    public int gameId;
    public int count;
}
