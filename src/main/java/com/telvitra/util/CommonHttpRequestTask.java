package com.telvitra.util;

import com.telvitra.util.CommonHttp.CommonHttpCallBack;

/**
 * Runs one CommonHttp request in the background: builds the URL from the numbered parameters,
 * fetches it and hands status (0 ok, -1 failed), the parameters, the URL id and the reply bytes to
 * the callback, on the main thread when CommonHttp has a handler.
 */
class CommonHttpRequestTask implements Runnable {
    private final CommonHttp http;
    private final RequestParams params;
    private final RequestOptions options;
    private final CommonHttpCallBack callBack;

    CommonHttpRequestTask(CommonHttp http, RequestParams params, RequestOptions options, CommonHttpCallBack callBack) {
        this.http = http;
        this.params = params;
        this.options = options;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        final boolean loading = options == null || options.showLoading && options.showProgress;
        if (loading) {
            http.showProgress(true);
        }
        int retries = options != null && options.retries > 0 ? options.retries : 1;
        byte[] bytes = null;
        final int urlId = params.getUrlId();
        try {
            bytes = CommonHttp.fetchBytes(params.toUrl(), retries);
        } catch (RuntimeException e) {
            Logger.log("CommonHttp url " + urlId + ": " + e);
        }
        final byte[] data = bytes;
        http.status = data != null ? 0 : -1;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    http.showProgress(false);
                }
                if (callBack != null) {
                    callBack.onResult(data != null ? 0 : -1, params, urlId, data);
                }
            }
        };
        if (http.handler != null) {
            http.handler.post(deliver);
        } else {
            deliver.run();
        }
    }
}
