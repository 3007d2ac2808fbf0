package com.telvitra.util;

import java.util.ArrayList;

import unnamed.GameInfo;

/** Games by id over AppManager's numbered lists. */
public class DataCenter {
    private static DataCenter instance;

    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /** The game with the id in AppManager list type, or null. */
    public GameInfo findGame(int id, int type) {
        ArrayList list = AppManager.getInstance().getGameList(type);
        for (Object o : list) {
            if (((GameInfo) o).id == id) {
                return (GameInfo) o;
            }
        }
        return null;
    }
}
