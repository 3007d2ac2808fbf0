/*
 * Plain data holder with public fields describing one room, its settings and its occupancy.
 */
package com.telvitra.battle;

public class RoomInfo {
    public int life;
    public int roomId;
    public String roomName;
    public int maxUser;
    public int bg;
    public int userNum;
    public int status;
    public int hasPasswd;
    public boolean isFull;
}
