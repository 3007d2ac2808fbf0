package com.telvitra;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The detail web page: the spinner goes when it loaded; a failure shows the local error page. */
class PageViewClient extends WebViewClient {
    private final AppDetailWebActivity owner;

    PageViewClient(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.hideLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        owner.hideLoading();
        view.loadUrl(owner.errorPageUrl);
    }
}
