package com.telvitra.networkapi.apis;

import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnErrorListener;
import com.telvitra.common.listener.OnSuccessListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Map-style transport: a form POST whose reply text goes to the success listener as a String.
 */
public abstract class BaseApi extends MapRequestApi {

    @Override
    @SuppressWarnings("unchecked")
    protected void execute(String url, Map<String, Object> params, final OnSuccessListener<?> successListener, final OnErrorListener errorListener) {
        HttpPoster.post(url, params, AccountApi.getInstance().getConfig(), new HttpPoster.Callback() {
            @Override
            public void onResponse(String body) {
                if (successListener != null) {
                    deliverSuccess(body, (OnSuccessListener<String>) successListener, errorListener);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                deliverException(error, errorListener);
            }
        });
    }

    /**
     * Posts the params and hands the reply parsed as one JSON object to the listener.
     */
    protected void requestJson(String url, HashMap<String, String> params, final OnAPIListener<JSONObject> listener) {
        HttpPoster.post(url, params, AccountApi.getInstance().getConfig(), new HttpPoster.Callback() {
            @Override
            public void onResponse(String body) {
                if (listener != null) {
                    try {
                        listener.onSuccess(new JSONObject(body));
                    } catch (Exception e) {
                        deliverError(1005, e, listener);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                deliverException(error, listener);
            }
        });
    }
}
