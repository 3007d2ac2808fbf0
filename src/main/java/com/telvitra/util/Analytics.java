package com.telvitra.util;

/** Guide screens' usage events and request payload encoding (the old StatsUtils under the guide's name). */
public class Analytics {
    public static void logEvent(String event) {
        StatsUtils.logEvent(event);
    }

    public static String encodeParams(String params) {
        return StatsUtils.encode(params);
    }
}
