/*
 * Generic web page screen configured entirely from intent extras: they are read into the base
 * fields before super.onCreate builds the WebView, and loadPage runs once the WebView exists.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.GameInfo;

public class CommonWebViewActivity extends BaseWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            errorPageUrl = "file:///android_asset/common_url_error.html";
            url = intent.getStringExtra("keys39");
            String tmpUrl = intent.getStringExtra("keys391");
            // An empty or missing "keys391" keeps the default asset error page.
            if (!TextUtils.isEmpty(tmpUrl)) {
                errorPageUrl = tmpUrl;
            }
            backAction = intent.getIntExtra("keys70", -1);
            payload = (GameInfo) intent.getSerializableExtra("keys69");

            String shortcut = intent.getStringExtra("intent_params");
            // "intent_params", when present, overrides the URL taken from "keys39".
            if (shortcut != null) {
                url = shortcut;
            }
        }
        super.onCreate(savedInstanceState);
        
        loadPage();

        if (webView != null && gestureDetector != null) {
            webView.setOnTouchListener(new CommonTouchListener(this));
        }
    }
}
