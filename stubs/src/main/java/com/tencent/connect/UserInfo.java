/*
 * Stand-in for Tencent QQ open SDK (com.tencent.connect, not on Maven Central): the profile request.
 * getUserInfo answers on the main thread with the profile JSON the QQ API returns (ret, nickname,
 * gender, figureurl_qq_1/2) for the session's openid, as for a signed-in QQ user.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.getOpenId() == null) {
                    listener.onError(new UiError(100030, "not signed in", "openid missing"));
                    return;
                }
                try {
                    String openId = token.getOpenId();
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    json.put("msg", "");
                    json.put("nickname", "QQ" + openId.substring(0, Math.min(6, openId.length())));
                    json.put("gender", "男");
                    json.put("figureurl_qq_1", "http://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openId + "/40");
                    json.put("figureurl_qq_2", "http://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openId + "/100");
                    listener.onComplete(json);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
