package com.telvitra.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Forum pages open inside the page; a failed load shows the local error page. */
class BbsWebViewClient extends WebViewClient {
    private final MyBbsView owner;

    BbsWebViewClient(MyBbsView owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        owner.loadState = 0;
        view.loadUrl("file:///android_asset/common_url_error.html");
    }
}
