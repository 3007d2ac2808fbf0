/*
 * Coin mall web screen that picks its start page from intent extras in priority order and then
 * loads it. Setting msgType before super.onCreate makes the base class register a message binder.
 * Once the base has built the WebView, a touch listener is attached to it. If the intent is null,
 * no page is loaded.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telvitra.util.DisplayUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.UserSession;

public class CoinsMallActivity extends BaseWebviewActivity {
    private int mode;
    private String errorGuideUrl = "file:///android_asset/error_guide.html";
    private String errorCoinMallUrl = "file:///android_asset/error_coin_mall.html";
    private Handler handler = new Handler();
    private String extraUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate because the base class reads it there to decide
        // whether to create a MessageBinder.
        msgType = 6000000;
        super.onCreate(savedInstanceState);

        if (webView != null && gestureDetector != null) {
            webView.setOnTouchListener(new CoinsTouchListener(this));
        }

        Intent intent = getIntent();
        if (intent != null) {

            String tmpUrl = intent.getStringExtra("intent_params");
            if (tmpUrl != null) {
                // Appends the session token and device identifiers after '&' if the URL already
                // has a query, otherwise after '?': "page" becomes "page?token=…" and "page?a=1"
                // becomes "page?a=1&token=…".
                if (tmpUrl.contains("?")) {
                    url = tmpUrl + "&token=" + UserSession.getToken()
                            + "&imei="
                            + DisplayUtils.getImei(TelviTra.getInstance())
                            + "&imsi="
                            + DisplayUtils.getImsi(TelviTra.getInstance())
                            + "&androidid="
                            + DisplayUtils.getAndroidId(TelviTra.getInstance())
                            + "&iccid="
                            + DisplayUtils.getIccid(TelviTra.getInstance());
                } else {
                    url = tmpUrl + "?token=" + UserSession.getToken() + "&imei="
                            + DisplayUtils.getImei(TelviTra.getInstance())
                            + "&imsi="
                            + DisplayUtils.getImsi(TelviTra.getInstance())
                            + "&androidid="
                            + DisplayUtils.getAndroidId(TelviTra.getInstance())
                            + "&iccid="
                            + DisplayUtils.getIccid(TelviTra.getInstance());
                }

                loadPage();
                errorPageUrl = errorCoinMallUrl;
                return;
            }

            // Checked only when "intent_params" is absent; this URL is loaded exactly as given,
            // with no added parameters.
            tmpUrl = intent
                    .getStringExtra("intent_params_with_token");
            if (tmpUrl != null) {
                this.url = tmpUrl;
                loadPage();
                errorPageUrl = errorCoinMallUrl;
                return;
            }

            // With neither URL extra, config string 52 is loaded with newlines removed. Mode 1
            // pairs it with the coin mall error page whatever the login state, and any other mode
            // (default 0) uses the guide error page.
            mode = intent.getIntExtra("keys25", 0);
            if (mode == 1) {
                if (UserSession.isLoggedIn()) {
                    url = DisplayUtils.getConfigString(52);
                    errorPageUrl = errorCoinMallUrl;
                    // Strips newlines so a stored value that spans lines becomes a single URL
                    // string.
                    url = url.replaceAll("\n", "");
                    loadPage();
                    Logger.log("coins maill url: " + url);
                } else {
                    errorPageUrl = errorCoinMallUrl;
                    url = DisplayUtils.getConfigString(52);
                    url = url.replaceAll("\n", "");
                    loadPage();
                    Logger.log("coins maill url: " + url);
                }
            } else {
                errorPageUrl = errorGuideUrl;
                url = DisplayUtils.getConfigString(52);
                url = url.replaceAll("\n", "");
                Logger.log("coins maill rule url: " + url);
                loadPage();
            }
        }
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
