/*
 * Stand-in for WeChat open SDK (com.tencent.mm.sdk.openapi, not on Maven Central): plain WeChat.
 * The stand-in WeChat counts as installed; registerApp accepts any non-empty app id.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }
        };
    }
}
