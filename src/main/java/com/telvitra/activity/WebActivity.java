/*
 * Shows a web page whose URL arrives in the Intent, in a WebView with JavaScript on. A loader
 * shown in initView is closed when the page finishes, on a load or SSL error, or at once if the
 * URL is empty. Page titles become the screen title, the back key walks the WebView history before
 * leaving, and link clicks stay inside the WebView except "mqqwpa" links, which go to an external
 * app.
 */
package com.telvitra.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 基于WebView的网页显示
 */
public class WebActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    protected WebView webView;
    /**
     * Filled in initData from the "USER_WEBTYPE" extra.
     */
    private String webUrl = null;

    @Override
    protected int getContentView() {
        return R.layout.ac_webview;
    }

    @Override
    protected void initView() {
        super.initView();
        // The loader is shown before anything loads; one of the callbacks below or the empty-URL
        // branch must close it.
        showLoader();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        super.initData();
        webUrl = getIntent().getStringExtra("USER_WEBTYPE");
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
            webView.setWebViewClient(new UrlWebViewClient());
            webView.setWebChromeClient(new TitleWebChromeClient());
        } else {
            showToast("链接地址为空");
            closeLoader();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backHappen = false;
        // Back first moves through the page history and consumes the key; only with no history
        // does the base class handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            backHappen = true;
        } else {
            backHappen = super.onKeyDown(keyCode, event);
        }
        return backHappen;
    }

    @Override
    public void beforeFinish() {
        super.beforeFinish();
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown to release its resources.
        webView.destroy();
    }

    private class TitleWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each page title that arrives replaces the screen title.
            setTitle(title);
        }

    }

    private class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // QQ 会话链接交给 QQ 客户端打开
            if (url.startsWith("mqqwpa")) {
                // When no installed app can handle the link, startActivity throws, and a toast is
                // shown in place of the app.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未发现您的手机上有QQ客户端哦~");
                }

                // After the hand-off, the WebView is stepped back one entry when it has history.
                if (webView.canGoBack())
                    webView.goBack();
            } else {
                // All other links load in this same WebView; returning true tells the WebView that
                // the app has handled the URL itself.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoader();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base WebViewClient cancels the load on an SSL error, so the loader is closed
            // here.
            super.onReceivedSslError(view, handler, error);
            closeLoader();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            closeLoader();
        }

    }

}
