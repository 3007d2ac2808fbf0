/*
 * Connects the Tencent QQ SDK for QQ login and for sharing to QQ friends or Qzone. init creates
 * the Tencent instance from the base constructor; share picks the target and fills the shared
 * params Bundle before handing it to the SDK with one reused ShareListener. SDK results return
 * through onActivityResult, which forwards them to whichever listeners exist, and the listeners
 * turn completion, error and cancel into calls on the base class's share or login listener fields.
 * login fetches the profile with the current token and onUserInfo maps it to a SocialUser.
 */
package com.telvitra.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvitra.R;
import com.telvitra.common.util.FileCacheUtil;
import com.telvitra.common.util.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.util.IOUtil;

public class QQSocialize extends BaseSocialize implements ISocialize {
    /**
     * Created lazily on the first share; onActivityResult skips the SDK call while it is null.
     */
    private ShareListener shareListener2;
    private LoginListener loginListener2;
    private Tencent tencent;
    /**
     * Reused across shares, so keys set by an earlier share stay in the Bundle unless overwritten.
     */
    protected  Bundle params = new Bundle();

    public QQSocialize(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        // Called from the BaseSocialize constructor, so the SDK instance exists before any share
        // or login.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
    }

    /**
     * Relies on a token already set on the Tencent instance; the profile response goes to
     * onUserInfo, while errors and cancels call loginListener.onLoginFailed through
     * BaseUiListener. Does nothing if activity or tencent is null.
     */
    public void login() {
        if (activity != null && tencent != null) {
            UserInfo mInfo = new UserInfo(activity, tencent.getQQToken());
            mInfo.getUserInfo(new BaseUiListener() {

                @Override
                public void handleResponse(JSONObject response) {
                    onUserInfo(response);
                }
            });
        }
    }

    /**
     * Builds a SocialUser only from a JSONObject; any other response type ends without a listener
     * call. A missing key makes getString throw, which shows the localized data error toast
     * instead of a callback.
     */
    public void onUserInfo(Object response) {
        JSONObject json = null;
        if (response instanceof JSONObject) {
            json = (JSONObject) response;
        }
        try {
            if(json!=null&&json!=null&&tencent!=null){
                SocialUser u = new SocialUser();
                // The open id comes from the SDK instance, not from the profile JSON.
                u.setOpenId(tencent.getOpenId());
                u.setHeadPic(json.getString("figureurl_qq_2"));
                u.setNickname(json.getString("nickname"));
                u.setSex(json.getString("nickname").equals("女") ? "2" : "1");
                u.setType("4");
                if (loginListener != null) {
                    loginListener.onLoginSuccess(u);
                }
            }
        } catch (Exception e) {
            showError(new Exception(activity.getString(R.string.socialize_data)));
        }
    }


    /**
     * Replaces the base shareListener field, so only the latest caller's listener hears completion
     * or cancel.
     */
    @Override
    public void share(ShareContent shareContent, OnShareSocializeListener shareListener) {
        this.shareListener = shareListener;
        // target 0: QQ friend, otherwise Qzone
        if (shareContent.getShareTarget() == 0) {
            shareToQQ(shareContent);
        } else {
            shareToQzone(shareContent);
        }
    }

    /**
     * With no image URL it copies the bundled icon_logo.png asset into an app files directory and
     * passes its local path; a copy failure is logged and the share goes on without this call
     * setting an image key.
     */
    private void shareToQQ(ShareContent shareContent) {
        params.putInt("req_type", 1);
        params.putString("title", shareContent.getTitle());
        params.putString("targetUrl", shareContent.getTargetUrl());
        params.putString("summary", shareContent.getSummary());
        if (TextUtils.isEmpty(shareContent.getImageUrl())) {
            try {
                File shareFile = FileCacheUtil.getInstance().getFilesDir(activity, "appicon");
                File fileIMG = new File(shareFile, "icon_logo.png");
                IOUtil.copy(activity.getAssets().open("icon_logo.png"), new FileOutputStream(fileIMG));
                params.putString("imageLocalUrl", (fileIMG).getAbsolutePath());
            } catch (Exception e) {
                LogUtil.showException(e);
            }
        } else {
            params.putString("imageUrl", shareContent.getImageUrl());
        }
        params.putString("appName", shareContent.getAppName());
        if (shareListener2 == null) {
            shareListener2 = new ShareListener();
        }
        tencent.shareToQQ(activity, params, shareListener2);
    }

    /**
     * The final imageUrl value is a one-item string list, since putStringArrayList replaces the
     * string stored earlier under the same key; a null image URL becomes a list holding null.
     */
    private void shareToQzone(ShareContent shareContent) {
        params.putInt("req_type", 1);
        params.putString("title", shareContent.getTitle());
        params.putString("targetUrl", shareContent.getTargetUrl());
        params.putString("summary", shareContent.getSummary());
        params.putString("imageUrl", shareContent.getImageUrl());
        params.putString("appName", shareContent.getAppName());

        params.putInt("req_type", 1);
        params.putString("title", shareContent.getTitle());
        params.putString("summary", shareContent.getSummary());
        params.putString("targetUrl", shareContent.getTargetUrl());
        ArrayList<String> imgUrls = new ArrayList<String>();
        imgUrls.add(shareContent.getImageUrl());
        params.putStringArrayList("imageUrl", imgUrls);
        if (shareListener2 == null) {
            shareListener2 = new ShareListener();
        }
        tencent.shareToQzone(activity, params, shareListener2);
    }


    /**
     * Hands the result to the SDK once per existing listener; ShareListener is created before the
     * first share call, so it is present when that share's result returns.
     */
    @Override
    public void onActivityResult(int targetType, int actionType, Intent data) {
        if (tencent != null && loginListener2 != null) {
            tencent.onActivityResultData(targetType, actionType, data, loginListener2);
        }
        if (tencent != null && shareListener2 != null) {
            tencent.onActivityResultData(targetType, actionType, data, shareListener2);
        }

    }

    /**
     * On a login response, stores the token and open id on owner's Tencent instance when all three
     * values are non-empty, then calls owner.login either way; a missing key is caught, printed
     * and shown as a toast via owner.
     */
    private class LoginListener extends BaseUiListener {
        QQSocialize owner;

        protected LoginListener() {
            super();
        }

        @Override
        public void handleResponse(JSONObject values) {
            try {
                String accessToken = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openId))) {
                    owner.tencent.setAccessToken(accessToken, expires);
                    owner.tencent.setOpenId(openId);
                }
                owner.login();
            } catch (Exception e) {
                e.printStackTrace();
                owner.showError(e);
            }

        }
    }

    /**
     * Casts every completion payload to JSONObject before handleResponse; error and cancel report
     * a login failure unless a subclass overrides them.
     */
    public abstract class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            handleResponse((JSONObject) response);
        }

        public abstract void handleResponse(JSONObject response);

        @Override
        public void onError(UiError e) {
            if (loginListener != null) {
                loginListener.onLoginFailed();
            }
        }

        @Override
        public void onCancel() {
            if (loginListener != null) {
                loginListener.onLoginFailed();
            }
        }
    }

    /**
     * Reports any completion as onShareComplete and cancel as onShareCancel; SDK errors fall
     * through to the inherited login-failure callback.
     */
    private class ShareListener extends BaseUiListener {

        private ShareListener() {
            super();
        }

        @Override
        public void handleResponse(JSONObject values) {
            if (shareListener != null) {
                shareListener.onShareComplete();
            }
        }

        @Override
        public void onCancel() {
            if (shareListener != null) {
                shareListener.onShareCancel();
            }
        }
    }
}
