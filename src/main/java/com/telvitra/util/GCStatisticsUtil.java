package com.telvitra.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Start times kept in memory for the duration statistics: app launch, and per game the download
 * and install starts, per video the play start. Times are milliseconds as text.
 */
public class GCStatisticsUtil {

    private static GCStatisticsUtil instance;

    private String launchTime = "";
    private final Map<Integer, String> downloadStarts = new HashMap<Integer, String>();
    private final Map<Integer, String> installStarts = new HashMap<Integer, String>();
    private final Map<String, String> videoStarts = new HashMap<String, String>();

    public static synchronized GCStatisticsUtil getInstance() {
        if (instance == null) {
            instance = new GCStatisticsUtil();
        }
        return instance;
    }

    public synchronized void setLaunchTime(String time) {
        launchTime = time;
    }

    public synchronized String getLaunchTime() {
        return launchTime;
    }

    public synchronized void putDownload(int gameId) {
        downloadStarts.put(gameId, now());
    }

    /** "" when no start was recorded. */
    public synchronized String getDownloadStartTime(int gameId) {
        return valueOrEmpty(downloadStarts.get(gameId));
    }

    public synchronized void putInstall(int gameId) {
        installStarts.put(gameId, now());
    }

    public synchronized String getInstallStartTime(int gameId) {
        return valueOrEmpty(installStarts.get(gameId));
    }

    public synchronized void putVideo(String videoId) {
        videoStarts.put(videoId, now());
    }

    public synchronized String getVideoStartTime(String videoId) {
        return valueOrEmpty(videoStarts.get(videoId));
    }

    public synchronized void clearAll() {
        launchTime = "";
        downloadStarts.clear();
        installStarts.clear();
        videoStarts.clear();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static String valueOrEmpty(String value) {
        return value != null ? value : "";
    }
}
