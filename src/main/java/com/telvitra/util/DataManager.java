package com.telvitra.util;

import java.util.ArrayList;

/** The battle banner carousel's saved page and lists by number (AppManager's). */
public class DataManager {
    private static DataManager instance;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public int getBannerIndex() {
        return AppManager.getInstance().getSavedBannerIndex();
    }

    public ArrayList getList(int type) {
        return AppManager.getInstance().getGameList(type);
    }
}
