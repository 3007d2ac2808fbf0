package com.telvitra.networkapi;

import com.telvitra.networkapi.apis.AccountApi;

/**
 * Static facade over the one AccountApi instance, so the config set here is held by the same
 * instance that JsonRequestApi.checkConfig queries.
 */
public class NetworkAPIManager {

    private static NetworkAPIFactory factory = null;

    static {
        factory = AccountApi.getInstance();
    }

    public static void setConfig(NetworkConfig config) {
        factory.setConfig(config);
    }

    public static NetworkConfig getConfig() {
        return factory.getConfig();
    }

    public static GCNetAPI getNetApi() {
        return factory.getNetAPI();
    }

    public static GCActivityAPI getActivityApi() {
        return factory.getActivityAPI();
    }

    public static GCStatisticsAPI getStatisticsApi() {
        return factory.getStatisticsAPI();
    }

    /**
     * Event reports (login, register, comment, download) are statistics events.
     */
    public static GCStatisticsAPI getEventApi() {
        return factory.getStatisticsAPI();
    }

    /**
     * Game detail and comments are requests of the net API.
     */
    public static GCNetAPI getGameApi() {
        return factory.getNetAPI();
    }

    /**
     * The recommended-games list is a request of the activity API.
     */
    public static GCActivityAPI getRecommendApi() {
        return factory.getActivityAPI();
    }
}
