package com.telvitra.util;

/** First-run guide state: reward amounts (from the welcome load) and the current account. */
public class AppConfig {
    public static int welcomeCoins = 0;
    public static int setNameCoins = 0;
    public static int bonusCoins = 0;
    private static boolean inGuide;
    private static boolean guideCompleted;

    public static void setInGuide(boolean value) {
        inGuide = value;
    }

    public static boolean isInGuide() {
        return inGuide;
    }

    public static void setGuideCompleted(boolean value) {
        guideCompleted = value;
    }

    public static void resetGuideData() {
        welcomeCoins = 0;
        setNameCoins = 0;
        bonusCoins = 0;
    }

    public static boolean hasCoinsReward() {
        return welcomeCoins > 0 || setNameCoins > 0;
    }

    public static int getBonusCoins() {
        return bonusCoins;
    }

    public static String getUserName() {
        return String.valueOf(UserSession.getUserName());
    }

    public static String getAccountId() {
        return UserSession.getUserId();
    }
}
