package com.telvitra;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The hidden promotion page: shown once it loaded, kept hidden when it fails. */
class PagerWebViewClient extends WebViewClient {
    private final PagerActivity owner;
    private final WebView webView;
    private boolean failed;

    PagerWebViewClient(PagerActivity owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failed = true;
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!failed) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
