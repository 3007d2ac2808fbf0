package com.telvitra.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat sharing (target 0: a friend, otherwise moments) through the WeChat API handle: the
 * share goes out as a text message with the link, handed to WeChat.
 */
public class WeChatSocialize extends BaseSocialize implements ISocialize {
    private IWXAPI wxApi;

    public WeChatSocialize(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", false);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    @Override
    public void share(ShareContent shareContent, OnShareSocializeListener shareListener) {
        this.shareListener = shareListener;
        if (!wxApi.isWXAppInstalled()) {
            showToast("未发现您的手机上有微信客户端哦~");
            if (shareListener != null) {
                shareListener.onShareCancel();
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            text.append(shareContent.getTitle()).append('\n');
        }
        if (!TextUtils.isEmpty(shareContent.getSummary())) {
            text.append(shareContent.getSummary()).append('\n');
        }
        if (!TextUtils.isEmpty(shareContent.getTargetUrl())) {
            text.append(shareContent.getTargetUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        activity.startActivity(Intent.createChooser(intent, shareContent.getShareTarget() == 0 ? "微信好友" : "朋友圈"));
        if (shareListener != null) {
            shareListener.onShareComplete();
        }
    }

    @Override
    public void onActivityResult(int targetType, int actionType, Intent data) {
    }
}
