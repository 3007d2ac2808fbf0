package com.telvitra.util;

/** Download switches of the old detail screen, from the server config. */
public class NetworkUtils {
    private static NetworkUtils instance;

    public static synchronized NetworkUtils getInstance() {
        if (instance == null) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    /** Downloads are hidden when the settings forbid them. */
    public boolean isDownloadHidden() {
        return !AppUtils.isDownloadAllowed();
    }
}
