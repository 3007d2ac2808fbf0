package com.telvitra.networkapi;

/**
 * Source of the API objects and holder of the network config.
 */
public interface NetworkAPIFactory {
    void setConfig(NetworkConfig config);

    NetworkConfig getConfig();

    GCNetAPI getNetAPI();

    GCActivityAPI getActivityAPI();

    GCStatisticsAPI getStatisticsAPI();
}
