/*
 * Shared base for APIs whose replies arrive as strings: subclasses supply execute, and the success
 * listeners built here decode and parse each reply. When the request parameters contain
 * "isBase64Decode", the reply is first trimmed and Base64-decoded. parseEntity then turns it into
 * an entity with fastjson, and requestResult reduces it to true or an error. In both paths, a
 * "result" of 0 means success, 5 maps to error 1001, and any other value maps to 1006.
 */
package com.telvitra.networkapi.apis;

import com.alibaba.fastjson.JSON;
import com.telvitra.common.base.entity.BaseEntity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnErrorListener;
import com.telvitra.common.listener.OnSuccessListener;
import com.telvitra.cool.Reporter;
import com.telvitra.networkapi.ApiErrorHelper;
import com.telvitra.util.FormatUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.json.JSONObject;

public abstract class MapRequestApi {
    /**
     * errorListener is not used here, and successListener must be non-null.
     */
    protected void deliverSuccess(String data, OnSuccessListener<String> successListener, OnErrorListener errorListener) {
        successListener.onSuccess(data);
    }


    protected void deliverError(int errorCode, Throwable error, OnErrorListener errorListener) {
        if (errorListener != null) {
            errorListener.onError(new ApiErrorHelper(errorCode, error));
        }
    }

    /**
     * I/O failures, including timeouts, map to 1003; anything else maps to 1004.
     */
    protected void deliverException(Throwable error, OnErrorListener errorListener) {
        if (error instanceof SocketTimeoutException || error instanceof IOException) {
            deliverError(1003, error, errorListener);
        } else {
            deliverError(1004, error, errorListener);
        }
    }


    protected abstract void execute(String url, Map<String, Object> params, OnSuccessListener<?> successListener, OnErrorListener errorListener);


    /**
     * A reply without a "result" key is treated as a success and parsed directly. Any exception,
     * including one from fastjson, reaches the listener as a bare Throwable rather than an
     * ApiErrorHelper.
     */
    protected void parseEntity(String data, Class<? extends BaseEntity> clz, OnAPIListener listener) {
        if (listener != null) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                if (jsonObj.has("result")) {
                    int result = jsonObj.getInt("result");
                    if (result == 0)
                        listener.onSuccess(JSON.parseObject(data, clz));
                    else {
                        // A result of 5 gives error 1001 with a fixed login message. Other codes
                        // are formatted by FormatUtil from the reply.
                        if (result == 5)
                            listener.onError(new ApiErrorHelper(1001, "登录失效"));
                        else
                            listener.onError(new ApiErrorHelper(1006, FormatUtil.formatErrorCode(result, jsonObj)));
                    }
                } else {
                    listener.onSuccess(JSON.parseObject(data, clz));
                }
            } catch (Exception e) {
                listener.onError(new Throwable());
                e.printStackTrace();
            }
        }
    }


    public void requestEntity(String url, final Map<String, Object> params, final Class<? extends BaseEntity> entityCls, final OnAPIListener listener) {
        OnSuccessListener<String> successListener = new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String data) {
                onResponse(data);
            }

            private void onResponse(String response) {
                String newResponse;
                try {
                    // A decode failure is reported through deliverException as 1004, unless it is
                    // an IOException, and parseEntity is skipped.
                    newResponse = decodeResponse(response, params);
                } catch (Exception e) {
                    deliverException(e, listener);
                    return;
                }
                parseEntity(newResponse, entityCls, listener);
            }
        };

        execute(url, params, successListener, listener);
    }

    // When "isBase64Decode" is set, strips 7 leading and 10 trailing characters and Base64-decodes the rest.
    private String decodeResponse(String response, Map<String, Object> params) {
        String newResponse = response;
        if (params.containsKey("isBase64Decode")) {
            // Only the presence of the key matters, not its value. For a 30-character reply,
            // characters 7 to 19 are kept, which is 13 characters. A reply shorter than 17
            // characters makes substring throw.
            newResponse = newResponse.substring(7, newResponse.length() - 10);
            newResponse = Reporter.base64Decode(newResponse);
        }
        return newResponse;
    }


    public void requestResult(String url, final Map<String, Object> params, final OnAPIListener<Boolean> listener) {
        OnSuccessListener<String> successListener = new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String data) {
                onResponse(data);
            }

            private void onResponse(String data) {
                if (listener != null) {
                    try {
                        String newResponse = decodeResponse(data, params);
                        JSONObject jsonObj = new JSONObject(newResponse);
                        // Unlike parseEntity, a missing "result" key throws here. Any failure,
                        // including in decoding, is reported as 1004 with a fixed system-error
                        // message.
                        int result = jsonObj.getInt("result");
                        if (result == 0)
                            listener.onSuccess(true);
                        else {
                            if (result == 5)
                                listener.onError(new ApiErrorHelper(1001, "登录失效"));
                            else
                                listener.onError(new ApiErrorHelper(1006, FormatUtil.formatErrorCode(result, jsonObj)));
                        }
                    } catch (Exception e) {
                        listener.onError(new ApiErrorHelper(1004, "系统异常"));
                    }
                }
            }
        };
        execute(url, params, successListener, listener);
    }
}
