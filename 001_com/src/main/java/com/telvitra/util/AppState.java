package com.telvitra.util;

/** Login state and reminder counters of the old detail / task screens. */
public class AppState {
    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    public static String getUserId() {
        return UserSession.getUserId();
    }
}
