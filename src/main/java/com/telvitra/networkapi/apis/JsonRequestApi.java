/*
 * Shared base for APIs whose replies are JSON objects: subclasses supply execute to send a
 * request, and the helpers here prepare parameters and interpret replies. checkToken reads the
 * config held by AccountApi's instance and adds its token. requestEntity and requestResult wrap
 * the caller's listener in a success listener typed JSONObject or Object. handleResponse, which a
 * subclass calls with a parsed reply, reads "status", hands over "data" in the form that
 * listener's type argument asks for, or maps the status to an error code. Transport failures go
 * through deliverException.
 */
package com.telvitra.networkapi.apis;

import com.telvitra.common.base.entity.BaseEntity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnErrorListener;
import com.telvitra.common.listener.OnSuccessListener;
import com.telvitra.common.util.JSONEntityUtil;
import com.telvitra.entity.TagObject;
import com.telvitra.networkapi.ApiErrorHelper;
import com.telvitra.networkapi.NetworkConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequestApi {

    /**
     * This fails with error 1000 when AccountApi holds no config; every token check goes through
     * it first.
     */
    protected boolean checkConfig(OnErrorListener errorListener) {
        boolean result = true;
        NetworkConfig baseConfig = AccountApi.getInstance().getConfig();
        if (baseConfig == null) {
            result = false;
            if (errorListener != null) {
                errorListener.onError(new ApiErrorHelper(1000, "not init config"));
            }
        }
        return result;
    }

    // Returns false only when a token is required (force) but could not be added.
    protected boolean checkToken(HashMap<String, Object> params, boolean force, OnErrorListener errorListener) {
        // For example, with no token and force false, result becomes false and the return is false
        // || true = true. With force true, the return is false and error 1001 has been reported. A
        // null params map also gives false, but without any error callback.
        boolean result = true;
        if (params != null && checkConfig(errorListener)) {
            NetworkConfig baseConfig = AccountApi.getInstance().getConfig();
            String token = baseConfig.getToken();
            if (token != null && token.trim().length() > 0)
                params.put("token", token);
            else {
                result = false;
                if (force && errorListener != null) {
                    errorListener.onError(new ApiErrorHelper(1001, "not set token"));
                }
            }
        } else {
            result = false;
        }
        return result || !force;
    }


    protected abstract void execute(String url, HashMap<String, Object> params, OnSuccessListener<?> successListener, OnErrorListener errorListener);


    /**
     * The success listener is declared with JSONObject, so handleResponse passes it the "data"
     * object, and JSONEntityUtil turns that into an instance of clz.
     */
    public void requestEntity(String url,
                              HashMap<String, Object> params,
                              final Class<? extends BaseEntity> clz,
                              final OnAPIListener listener) {
        OnSuccessListener<JSONObject> successListener = new OnSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                onResponse(data);
            }

            private void onResponse(JSONObject object) {
                if (listener != null)
                    listener.onSuccess(JSONEntityUtil.JSONToEntity(clz, object));
            }
        };

        execute(url, params, successListener, listener);
    }

    /**
     * The success listener is declared with Object, so handleResponse uses opt("data"), which does
     * not throw when "data" is missing. The data itself is ignored.
     */
    public void requestResult(String url, final HashMap<String, Object> params, final OnAPIListener<Boolean> listener) {
        OnSuccessListener<Object> successListener = new OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                onResponse();
            }

            private void onResponse() {
                if (listener != null)
                    listener.onSuccess(true);
            }
        };
        execute(url, params, successListener, listener);
    }

    // Dispatches "data" according to the type argument the success listener was declared with.
    protected void handleResponse(JSONObject response, OnSuccessListener<?> successListener, OnErrorListener errorListener) {
        try {
            int errorCode;
            // A status of 1 means success. Any other status is translated into a library error
            // code below.
            switch (errorCode = response.getInt("status")) {
                case 1:
                    if (successListener != null) {
                        // The type argument found here decides which branch extracts the payload.
                        // getJSONObject and getJSONArray throw when "data" has another shape,
                        // which ends up as error 1005.
                        Class cls = getResponseClass(successListener.getClass());
                        if (cls == Object.class)
                            ((OnSuccessListener<Object>) successListener).onSuccess(response.opt("data"));
                        else if (cls.isAssignableFrom(JSONObject.class))
                            ((OnSuccessListener<JSONObject>) successListener).onSuccess(response.getJSONObject("data"));
                        else if (cls.isAssignableFrom(JSONArray.class))
                            ((OnSuccessListener<JSONArray>) successListener).onSuccess(response.getJSONArray("data"));
                        else if (cls.isAssignableFrom(TagObject.class)) {
                            // TagObject listeners get the whole reply as text, not just "data".
                            if (response != null)
                                ((OnSuccessListener<TagObject>) successListener).onSuccess(new TagObject(response.toString()));
                        }
                        else if (cls.isAssignableFrom(Object.class))
                            ((OnSuccessListener<Object>) successListener).onSuccess(response.get("data"));
                    }
                    break;
                default:
                    // The mapping is: 0 becomes 1006, -2 becomes 1001 (the same code as a missing
                    // token), -1220 becomes 1007, -100 is kept as is, and any other value becomes
                    // 1004.
                    switch (errorCode) {
                        case 0:
                            errorCode = 1006;
                            break;
                        case -2:
                            errorCode = 1001;
                            break;
                        case -1220:
                            errorCode = 1007;
                            break;
                        case -100:
                            break;
                        default:
                            errorCode = 1004;
                            break;
                    }
                    // A TagObject listener is first given the full failed reply as a success, and
                    // then given the error as well.
                    if (TagObject.class.isAssignableFrom(getResponseClass(successListener.getClass()))) {
                        if (response != null)
                            ((OnSuccessListener<TagObject>) successListener).onSuccess(new TagObject(response.toString()));
                    }
                    // A failed reply without a "failed" string throws JSONException, so it is
                    // reported as 1005 instead of the mapped code.
                    String errorString = response.getString("failed");
                    deliverError(errorCode, errorString, errorListener);
                    break;
            }
        } catch (JSONException e) {
            deliverError(1005, e, errorListener);
        }
    }


    protected void deliverError(int errorCode, String error, OnErrorListener errorListener) {
        if (errorListener != null) {
            errorListener.onError(new ApiErrorHelper(errorCode, error));
        }
    }

    protected void deliverError(int errorCode, Throwable error, OnErrorListener errorListener) {
        if (errorListener != null) {
            errorListener.onError(new ApiErrorHelper(errorCode, error));
        }
    }

    /**
     * Network I/O failures map to 1003, and any other throwable maps to 1004.
     */
    protected void deliverException(Throwable error, OnErrorListener errorListener) {
        if (error instanceof HttpHostConnectException || error instanceof SocketTimeoutException || error instanceof IOException) {
            deliverError(1003, error, errorListener);
        } else {
            deliverError(1004, error, errorListener);
        }
    }


    /**
     * This returns null when the type is not parameterized or the index is out of range. The cast
     * requires the argument to be a plain class.
     */
    protected Class getTypeArgument(Type cls, int index) {
        if (cls instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) cls).getActualTypeArguments();
            if (index < types.length) {
                return (Class) types[index];
            }
        }
        return null;
    }

    /**
     * Only the interfaces the listener's own class implements are checked, and the first
     * parameterized one wins. For the anonymous OnSuccessListener<JSONObject> in requestEntity,
     * this gives JSONObject.
     */
    protected Class getResponseClass(Class cls) {
        Type[] types = cls.getGenericInterfaces();
        for (Type type : types) {
            if (type instanceof ParameterizedType) {
                return getTypeArgument(type, 0);
            }
        }
        return null;
    }
}
