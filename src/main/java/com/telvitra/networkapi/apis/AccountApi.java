package com.telvitra.networkapi.apis;

import com.telvitra.networkapi.GCActivityAPI;
import com.telvitra.networkapi.GCNetAPI;
import com.telvitra.networkapi.GCStatisticsAPI;
import com.telvitra.networkapi.NetworkAPIFactory;
import com.telvitra.networkapi.NetworkConfig;

/**
 * The one holder of the network config and of the API objects.
 */
public class AccountApi implements NetworkAPIFactory {
    private static AccountApi instance;

    private NetworkConfig config;
    private final GCNetAPI userApi = new UserApiImpl();
    private final GCActivityAPI activityApi = new ActivityApi();
    private final GCStatisticsAPI statisticsApi = new StatisticsApiImpl();

    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    @Override
    public void setConfig(NetworkConfig config) {
        this.config = config;
    }

    @Override
    public NetworkConfig getConfig() {
        return config;
    }

    @Override
    public GCNetAPI getNetAPI() {
        return userApi;
    }

    @Override
    public GCActivityAPI getActivityAPI() {
        return activityApi;
    }

    @Override
    public GCStatisticsAPI getStatisticsAPI() {
        return statisticsApi;
    }

    public GCNetAPI getUserApi() {
        return userApi;
    }

    public GCStatisticsAPI getEventApi() {
        return statisticsApi;
    }
}
