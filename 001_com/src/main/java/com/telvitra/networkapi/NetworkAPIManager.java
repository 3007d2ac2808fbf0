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
}
