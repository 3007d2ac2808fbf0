/*
 * Hosts a WebView that shows a forum home page whose URL is built from an app setting. loadState
 * and needReload track that home page load: loadHomePage checks them to decide whether to load
 * again, and the WebViewClient callbacks advance them while showing and hiding a non-cancelable
 * progress view. Navigation is kept inside this view and filtered by isLoadableUrl.
 * goBackIfPossible lets the host route back presses into the page history.
 */
package com.telvitra.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitra.R;
import com.telvitra.common.base.fragment.BaseFragment;
import com.telvitra.cool.AppPrefs;
import com.telvitra.cool.AppUtils;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.Reporter;
import com.telvitra.util.MyWebChromeClient;
import com.telvitra.ui.ProgressBarView;

import org.xutils.view.annotation.ViewInject;

public class BbsFragment extends BaseFragment {

    @ViewInject(R.id.webView)
    private WebView webView;

    private ProgressBarView loadingBar;
    private String currentUrl = "";
    private String errorUrl="file:///android_asset/common_url_error.html";
    private int loadState=0;    //0,开始加载 1,正在加载 2，加载结束
    private boolean needReload=false;

    @Override
    protected int getLayoutID() {
        return R.layout.fm_bbs;
    }

    @Override
    protected void initView() {
        super.initView();

        loadingBar = new ProgressBarView(context);
        loadingBar.setCancelable(false);
        loadingBar.setMessageRes(R.string.loading_wait);

        String userAgent=webView.getSettings().getUserAgentString();
        // The app's version name is appended to the default user agent, so pages see "; telvitra/"
        // plus that version.
        webView.getSettings().setUserAgentString(userAgent+"; telvitra/"+AppUtils.getAppVersionName());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finish after a load starts hides the loader, and later finishes
                // from in-page navigation change nothing.
                if(loadState<2) {
                    loadState=2;
                    hideLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                view.clearView();
                // For example, when the home page fails, the local error page loads, needReload
                // becomes true and the state drops to 0. The error page's own finish then sets the
                // state to 2 and hides the loader, yet the next loadHomePage still reloads because
                // needReload is set.
                view.loadUrl(errorUrl);
                needReload=true;
                if(loadState<2) {
                    loadState=0;
                }
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every url stops the WebView from handling navigation itself.
                // Only urls without "tel:" that pass isLoadableUrl are loaded here, and the rest
                // are dropped.
                if (url.indexOf("tel:") < 0 && isLoadableUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        MyWebChromeClient mMyWebChromeClient  = new MyWebChromeClient((Activity) context);
        webView.setWebChromeClient(mMyWebChromeClient);

        WebSettings mWebSettings=webView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setNeedInitialFocus(true);
        mWebSettings.setEnableSmoothTransition(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebSettings.setMinimumFontSize(8);
        mWebSettings.setMinimumLogicalFontSize(8);
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setDefaultFixedFontSize(13);
        mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        mWebSettings.setLightTouchEnabled(false);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setSavePassword(false);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();

        loadHomePage();
    }

    public void loadHomePage(){if ((loadState==0||needReload)&&webView!=null) {
        loadState=1;
        // The URL is a base string followed by the encoded form of "1&", the stored value and
        // "&0". Any line breaks in the encoding are then removed so the URL stays on one line.
        currentUrl=CoolUtils.unscrambleString(0)+ Reporter.base64Encode("1&"+AppPrefs.getSecondNativeValue()+"&0");
        currentUrl=currentUrl.replaceAll("\n","");
        needReload=false;
        webView.loadUrl(currentUrl);
        showLoading();
    }
        // Focus is requested even when no load is needed.
        webView.requestFocus();
    }

    public boolean goBackIfPossible(){
        if(webView!=null) {
            WebBackForwardList mWebBackForwardList=webView.copyBackForwardList();
           // The view goes back only when the current index is above 1, so index 2 returns to 1,
           // while index 1 or 0 return false and leave the back press to the caller.
           if (webView.canGoBack()&&mWebBackForwardList!=null&&mWebBackForwardList.getCurrentIndex()>1) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    private static boolean isLoadableUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.regionMatches(true, 0, "file:", 0, 5)) {
            return url.startsWith("file:///android_asset/") && !url.contains("..");
        }
        return true;
    }

    private void showLoading(){
        // The null check lets this run before initView has created the loader.
        if(loadingBar!=null){
            loadingBar.show();
        }
    }
    private void hideLoading(){
        if(loadingBar!=null){
            loadingBar.hide();
        }
    }
}
