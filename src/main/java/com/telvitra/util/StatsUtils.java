package com.telvitra.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage events of the old screens (counted and logged) and the payload encoding of the old
 * server requests.
 */
public class StatsUtils {
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    /** Base64 (URL-safe, unwrapped) of the UTF-8 text: the payload form of the old requests. */
    public static String encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The reverse of encode. */
    public static String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized int getCount(String event) {
        Integer n = counts.get(event);
        return n == null ? 0 : n;
    }

    private static void send(String event, String value) {
        synchronized (StatsUtils.class) {
            counts.put(event, getCount(event) + 1);
        }
        Logger.log("stats " + event + (value == null ? "" : "=" + value));
    }

    public static void onEvent(String event) {
        send(event, null);
    }

    public static void onEvent(String event, String value) {
        send(event, value);
    }

    public static void logEvent(String event) {
        send(event, null);
    }

    public static void logEvent(String event, String value) {
        send(event, value);
    }

    public static void onEventWithValue(String event, String value) {
        send(event, value);
    }

    public static void onEventValue(String event, String value) {
        send(event, value);
    }

    public static void logEventValue(String event, String value) {
        send(event, value);
    }

    public static void record(String event, String value) {
        send(event, value);
    }

    public static void put(String event, String value) {
        send(event, value);
    }

    public static void reportEvent(String event, String value) {
        send(event, value);
    }

    public static void reportUrl(String event) {
        send(event, null);
    }

    public static void reportCount(String event) {
        send(event, null);
    }

    public static void countEvent(String event) {
        send(event, null);
    }

    public static void reportAction(String event) {
        send(event, null);
    }

    public static void recordEvent(String event) {
        send(event, null);
    }

    public static void recordPageEvent(String event) {
        send(event, null);
    }

    public static void report(String event) {
        send(event, null);
    }

    // ---- input rules of the account forms ----

    /** A user name may hold letters (any script), digits and _ - . @ only. */
    private static boolean badName(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && "_-.@".indexOf(c) < 0) {
                return true;
            }
        }
        return false;
    }

    /** A password may hold printable ASCII letters, digits and signs only. */
    private static boolean badPassword(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c <= ' ' || c > '~') {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIllegalChars(String account) {
        return badName(account);
    }

    public static boolean containsInvalidUsernameChars(String name) {
        return badName(name);
    }

    public static boolean isInvalidUserName(String name) {
        return badName(name);
    }

    public static boolean containsInvalidChar(String password) {
        return badPassword(password);
    }

    public static boolean containsInvalidPasswordChars(String password) {
        return badPassword(password);
    }

    public static boolean isInvalidPassword(String password) {
        return badPassword(password);
    }

    public static boolean isIllegalText(String password) {
        return badPassword(password);
    }

    public static void recordExit(android.content.Context context) {
        send("exit", null);
    }
}
