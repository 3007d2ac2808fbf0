/*
 * Loads the page named by the USER_MARKET extra in a WebView and gives its scripts a JsBridge
 * object named clientActivityInterface. Some bridge methods start network requests and return the
 * result by loading javascript: URLs that call page functions such as setAnchorInfo. Others open
 * other screens, or return a value directly, such as a request signature, the IMEI or the login
 * token. marketHost is fixed from the start URL and currentHost is updated on each page start;
 * getImei and getToken answer only while the two hosts match. A login reloads the page.
 */
package com.telvitra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitra.R;
import com.telvitra.application.TelviTra;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.user.OnUserUpdateListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.common.util.Utils;
import com.telvitra.cool.CoolUtils;
import com.telvitra.entity.TagObject;
import com.telvitra.helper.LoginHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.user.UserManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 商场
 */
public class MarketActivity extends BaseActivity implements OnUserUpdateListener {

    @ViewInject(R.id.webView)
    private WebView webView;

    /**
     * Host of the start URL, set in initData; null when the extra is missing.
     */
    private volatile String marketHost;
    /**
     * Host of the page now loading, written in onPageStarted. Both host fields are volatile
     * because isMarketPage reads them during bridge calls.
     */
    private volatile String currentHost;

    @Override
    protected int getContentView() {
        return R.layout.ac_market;
    }

    @Override
    protected void initView() {
        super.initView();
        WebSettings settings = webView.getSettings();
        // 缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);// 支持JS
        // Scripts reach the bridge under this name, and only its @JavascriptInterface methods are
        // visible to them.
        webView.addJavascriptInterface(new JsBridge(), "clientActivityInterface");
        webView.setWebChromeClient(new MarketChromeClient());
        webView.setWebViewClient(new MarketWebViewClient());
    }

    @Override
    protected void initListener() {
        super.initListener();
        //注册登录状态改变回调
        UserManager.getInstance().registerUserUpdateListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        String marketUrl = getIntent().getStringExtra("USER_MARKET");
        // Recorded before the first load so that the first onPageStarted can match it. When
        // marketHost is null, isMarketPage never matches, because equalsIgnoreCase(null) is false.
        marketHost = marketUrl != null ? Uri.parse(marketUrl).getHost() : null;
        webView.loadUrl(marketUrl);
    }


    class MarketWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated on each page start, so isMarketPage follows navigation away from the start
            // host.
            currentHost = url != null ? Uri.parse(url).getHost() : null;
            showLoader();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself. This happens for a
            // null or empty URL and for mqqwpa links, which go to an external app; every other URL
            // returns false and loads in place.
            boolean should = true;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("mqqwpa")) {//qq临时回话
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未发现您的手机上有QQ客户端哦~");
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    should = false;
                }
            }
            return should;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // updateTitle reads the title from the WebView, so the url passed here is not used as
            // the title.
            updateTitle(view, url);
            closeLoader();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            closeLoader();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

    }

    class MarketChromeClient extends WebChromeClient {
    }

    class JsBridge {
        @JavascriptInterface
        public void getAnchorInfo(String voteId) {
            NetworkAPIManager.getActivityApi().getAnchorInfo(voteId,
                    new OnAPIListener<TagObject>() {
                        @Override
                        public void onSuccess(TagObject tag) {
                            try {
                                JSONObject jsonObject = new JSONObject(tag.toString());
                                webView.loadUrl("javascript:setAnchorInfo(" + jsonObject + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                        }
                    });
        }


        /**
         * Uses the same pattern as getAnchorInfo, calling setAnchorList with the current activity.
         */
        @JavascriptInterface
        public void getAnchorList() {
            NetworkAPIManager.getActivityApi().getCurrentActivity(
                    new OnAPIListener<TagObject>() {
                        @Override
                        public void onSuccess(TagObject tag) {
                            try {
                                JSONObject jsonObject = new JSONObject(tag.toString());
                                webView.loadUrl("javascript:setAnchorList(" + jsonObject + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                        }
                    });
        }

        @JavascriptInterface
        public void getVotes(String voteId) {
            // Logged-out users get the login screen and no request is sent; the page gets no
            // reply.
            if (!UserManager.getInstance().isLogin()) {
                LoginHelper.showLogin(context);
                return;
            }
            NetworkAPIManager.getActivityApi().followAnchor(voteId,
                    new OnAPIListener<TagObject>() {
                        @Override
                        public void onSuccess(TagObject tag) {
                            // Unlike the other callbacks, the tag's string form goes into the
                            // script without JSON parsing.
                            webView.loadUrl("javascript:setVotes(" + tag + ")");
                        }

                        @Override
                        public void onError(Throwable ex) {
                        }
                    });
        }

        @JavascriptInterface
        public void getLottery(String voteId) {
            if (!UserManager.getInstance().isLogin()) {
                LoginHelper.showLogin(context);
                return;
            }
            NetworkAPIManager.getActivityApi().joinActivity(voteId,
                    new OnAPIListener<TagObject>() {
                        @Override
                        public void onSuccess(TagObject tag) {
                            try {
                                JSONObject jsonObject = new JSONObject(tag.toString());
                                webView.loadUrl("javascript:setLottery(" + jsonObject + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                        }
                    });
        }

        @JavascriptInterface
        public void skipToLotteryPage(String url) {
            ActivityUtil.nextMarket(context, url);
        }

        @JavascriptInterface
        public void skipToInvitePage() {
            if (!UserManager.getInstance().isLogin()) {
                LoginHelper.showLogin(context);
                return;
            }
            ActivityUtil.nextInviteDetail(context);
        }

        /**
         * Builds an MD5 signature for a POST request that the page sends itself. param holds
         * key==value pairs joined by $$, and a null param or the text null adds no pairs. A pair
         * with no == throws inside the try, so the empty string is returned; any text after a
         * second == is dropped.
         */
        @JavascriptInterface
        public String getSign(String url, String time, String param) {
            String sign = "";
            Map<String, Object> map = new HashMap<>();
            try {
                if (param != null && !"null".equals(param)) {
                    String[] options = param.split("[$][$]");
                    for (int i = 0; i < options.length; i++) {
                        String[] _ar = options[i].split("==");
                        map.put(_ar[0], _ar[1]);
                    }
                }
            } catch (Exception e) {
                return sign;
            }
            StringBuffer sb = new StringBuffer();
            //访问类型
            String method = "POST";

            //访问url
            sb.append(method).append(url);

            // The fixed fields are added after the page's pairs, so a page key with the same name
            // is replaced.
            map.put("timestamp", time);
            map.put("ostype", 1);
            map.put("appname", Utils.getPackageName());
            map.put("imei", CoolUtils.getImei(TelviTra.getInstance()));

            //map按key排序
            Object[] keys = map.keySet().toArray();
            // Keys sort as strings. For param a==1$$b==2 the order is a, appname, b, imei, ostype,
            // timestamp, which gives POST, the url, then
            // a=1appname=..b=2imei=..ostype=1timestamp=.. with nothing between pairs.
            Arrays.sort(keys);

            for (Object key : keys) {
                Object value = map.get(key);
                // A null value leaves out its key as well.
                if (value != null && !(value instanceof File)) {
                    sb.append(key.toString());
                    sb.append("=");
                    sb.append(map.get(key).toString());
                }
            }
            //appkey
            sb.append(MarketActivity.md5Hex(Utils.getPackageName()));
            try {
                //生成sign
                sign = MarketActivity.md5Hex(URLEncoder.encode(sb.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                sign = "";
            }
            return sign;
        }

        @JavascriptInterface
        public String getImei() {
            // Pages on any host other than the start URL's get the empty string.
            if (!isMarketPage()) {
                return "";
            }
            return CoolUtils.getImei(TelviTra.getInstance());
        }

        @JavascriptInterface
        public String getToken() {
            // Same host check as getImei; a logged-out user also gets the empty string.
            if (!isMarketPage()) {
                return "";
            }
            return UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getToken() : "";
        }

        @JavascriptInterface
        public void skipLogin() {
            ActivityUtil.nextLogin(context);
        }

        @JavascriptInterface
        public boolean checkLogin() {
            return UserManager.getInstance().isLogin();
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two uppercase hex digits, high nibble first, for 32 characters. The & 0x0f after
     * the shift removes the sign extension: byte 0xAB is -85, becomes 0xFFFFFFAB, shifts to
     * 0x0FFFFFFA and masks to 0xA, so it prints AB. Any exception returns null.
     */
    public final static String md5Hex(String content) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            byte[] bytes = content.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] updateBytes = messageDigest.digest();
            int len = updateBytes.length;
            char myChar[] = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte byte0 = updateBytes[i];
                myChar[k++] = hexDigits[byte0 >>> 4 & 0x0f];
                myChar[k++] = hexDigits[byte0 & 0x0f];
            }
            return new String(myChar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isMarketPage() {
        // Copies the volatile field once, so the null check and the comparison see the same value.
        // The comparison ignores case.
        String host = currentHost;
        return host != null && host.equalsIgnoreCase(marketHost);
    }

    protected void updateTitle(WebView view, String title) {
        // The title argument is replaced by the WebView's page title, so whatever callers pass has
        // no effect.
        title = view.getTitle();
        setTitle(title);
    }

    /**
     * 登录状态改变
     *
     * @param isLogin
     */
    @Override
    public void onUserUpdate(boolean isLogin) {
        // Reloading runs the page again, so its later getToken and checkLogin calls see the
        // logged-in user; a logout leaves the page as it is.
        if (isLogin) {
            //登录后重新加载页面
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册登录状态改变回调
        UserManager.getInstance().unregisterUserUpdateListener(this);
    }
}
