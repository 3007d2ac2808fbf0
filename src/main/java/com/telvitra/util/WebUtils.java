package com.telvitra.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** WebView settings the old web pages share. */
public class WebUtils {
    public static void configure(WebView webView, Activity activity) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setUserAgentString(s.getUserAgentString() + "; telvitra/" + AppUtils.getVersionName());
        // the pages' web API (user name, token, device ids, login, copy)
        webView.addJavascriptInterface(new IGWebJSInterface(activity, webView), IGWebJSInterface.WAPI);
    }

    public static void setup(WebView webView, Activity activity) {
        configure(webView, activity);
    }

    public static void setupWebView(WebView webView, Activity activity) {
        configure(webView, activity);
    }
}
