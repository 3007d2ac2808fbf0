package com.telvitra.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Numbered parameters of one util.CommonHttp request. Key -2 is the URL id (the row of the URL
 * table), the other keys are the ones of 003 battle.util.CommonHttpUrlParams: 0 api version,
 * 1 action, 2 type, 1000 token, 1001 user name, 1002 password, 3000 channel, 3001 app version,
 * 4000 game id and so on.
 */
public class RequestParams {
    public static final int PARAM_URL_ID = -2;

    private final TreeMap<Integer, String> params = new TreeMap<Integer, String>();

    public RequestParams put(int key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestParams add(int key, String value) {
        return put(key, value);
    }

    public String get(int key) {
        return params.get(key);
    }

    /** The URL id under key -2, or -1 when none was set. */
    public int getUrlId() {
        try {
            return Integer.parseInt(params.get(PARAM_URL_ID));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Every key with its number, in key order: "-2=41&0=1&1000=token". Values are URL-encoded so
     * that '&' and '=' inside a value keep the pairs apart.
     */
    public String toPayload() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String v = e.getValue() == null ? "" : e.getValue();
            try {
                v = java.net.URLEncoder.encode(v, "UTF-8");
            } catch (Exception ex) {
            }
            sb.append(e.getKey()).append('=').append(v);
        }
        return sb.toString();
    }

    /** The request URL: the table URL of the URL id followed by the encoded payload. */
    public String toUrl() {
        return DisplayUtils.getUrl(getUrlId()) + StatsUtils.encode(toPayload());
    }
}
