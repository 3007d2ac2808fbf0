package com.telvitra;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Web pages load inside the screen; the loading dialog goes when one has loaded; a failed load shows the local error page. */
class PageWebViewClient extends WebViewClient {
    private final BaseWebviewActivity owner;

    PageWebViewClient(BaseWebviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.pageFinished();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadUrl("file:///android_asset/common_url_error.html");
    }
}
