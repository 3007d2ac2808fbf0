/*
 * Stand-in for WeChat open SDK (com.tencent.mm.sdk.openapi, not on Maven Central): the API handle.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();
}
