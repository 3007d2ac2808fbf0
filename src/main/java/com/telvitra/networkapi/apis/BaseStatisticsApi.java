package com.telvitra.networkapi.apis;

import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnErrorListener;
import com.telvitra.common.listener.OnSuccessListener;
import com.telvitra.cool.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * JSON-style transport: a form POST whose reply {"status":..,"data":..} goes through
 * handleResponse.
 */
public abstract class BaseStatisticsApi extends JsonRequestApi {

    @Override
    protected void execute(String url, HashMap<String, Object> params, final OnSuccessListener<?> successListener, final OnErrorListener errorListener) {
        HttpPoster.post(url, params, AccountApi.getInstance().getConfig(), new HttpPoster.Callback() {
            @Override
            public void onResponse(String body) {
                JSONObject response;
                try {
                    response = new JSONObject(body);
                } catch (Exception e) {
                    deliverError(1005, e, errorListener);
                    return;
                }
                handleResponse(response, successListener, errorListener);
            }

            @Override
            public void onFailure(Throwable error) {
                deliverException(error, errorListener);
            }
        });
    }

    /**
     * Adds the token (required when force) and the app's version and channel.
     */
    protected boolean addCommonParams(HashMap<String, Object> params, boolean force, OnAPIListener listener) {
        boolean result = checkToken(params, force, listener);
        params.put("appver", AppUtils.getAppVersionCode() + "");
        params.put("channelid", AppUtils.getChannel() + "");
        return result;
    }

    protected void postStatistics(String url, HashMap<String, Object> params, OnAPIListener<Boolean> listener) {
        requestResult(url, params, listener);
    }
}
