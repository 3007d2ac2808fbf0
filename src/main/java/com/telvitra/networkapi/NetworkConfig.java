/*
 * Holds the settings the request classes read: a token that JsonRequestApi.checkToken adds to
 * request parameters when it is not blank, and connect and read timeouts that default to 10000 and
 * 60000.
 */
package com.telvitra.networkapi;

import android.content.Context;

public class NetworkConfig {
    private Context context;

    private String token;

    private int connectTimeout = 10 * 1000;

    private int readTimeout = 60 * 1000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
