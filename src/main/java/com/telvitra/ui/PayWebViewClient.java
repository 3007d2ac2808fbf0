package com.telvitra.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The pay page: loading spinner while a page loads, the local error page when it fails. */
class PayWebViewClient extends WebViewClient {
    private final PayCoinsView owner;

    PayWebViewClient(PayCoinsView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.currentUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.hideProgress();
        if (!owner.errorUrl.equals(url)) {
            owner.needsLoad = false;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        owner.needsLoad = true;
        view.loadUrl(owner.errorUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
