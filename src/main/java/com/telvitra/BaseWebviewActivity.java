/*
 * Base screen that hosts a WebView: onCreate inflates layoutId and wires the back button, a
 * loading dialog, web and chrome clients and a gesture detector. Subclasses set url, and
 * optionally errorPageUrl, backAction and payload, then call loadPage. Back presses walk the
 * WebView history first and leave only near its start, optionally handing payload to AppManager.
 * The WebView's resume, pause and destroy follow the activity lifecycle, and alive stops dialog
 * and load calls after destroy.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.telvitra.ui.MyWebChromeClient;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.AppManager;
import com.telvitra.util.WebUtils;

import unnamed.GameInfo;

public class BaseWebviewActivity extends BaseActivity implements
        GestureDetector.OnGestureListener {
    protected WebView webView = null;
    private ProgressBarView progressBar;
    String lastUrl = "";

    protected String url = "";
    /**
     * Default error page; subclasses overwrite it from intent extras or with their own assets.
     */
    protected String errorPageUrl = "file:///android_asset/common_url_error.html";
    /**
     * Value 1 makes a back press that leaves the page hand payload to AppManager instead of just
     * closing.
     */
    protected int backAction = -1;
    protected GameInfo payload = null;

    /**
     * Read in onCreate, so a subclass must change it before calling super.onCreate.
     */
    protected int layoutId = R.layout.module_browser;

    protected GestureDetector gestureDetector;

    private void hideProgress() {
        if (progressBar == null || !alive) {
            return;
        }
        progressBar.dismiss();
    }

    void pageFinished() {
        hideProgress();
    }

    private void showProgress() {
        if (progressBar == null || !alive) {
            return;
        }
        progressBar.show();
    }

    private MyWebChromeClient chromeClient;

    /**
     * Does nothing before onCreate has found the WebView or after onDestroy; otherwise it starts
     * the load and shows the cancelable loading dialog, which pageFinished dismisses.
     */
    public void loadPage() {
        if (webView == null || !alive) {
            return;
        }
        webView.loadUrl(url);
        showProgress();
        webView.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 is forwarded to the chrome client; other results are ignored
        // here.
        if (1000 == requestCode) {
            if (chromeClient != null) {
                chromeClient.handleResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            WebBackForwardList backForwardList = webView
                    .copyBackForwardList();
            // Goes back only when the current history index is above 1: with pages [A, B, C] at
            // index 2 it returns to B, but at index 1 it leaves the activity rather than showing
            // A.
            if (webView.canGoBack() && backForwardList != null
                    && backForwardList.getCurrentIndex() > 1) {
                webView.goBack();
                return;
            } else {
                // hand the payload back to the app manager before leaving
                if (backAction == 1) {
                    if (payload == null) {
                        super.onBackPressed();
                    } else {
                        // Relaunches through AppManager with a main-looper handler, the
                        // application context, payload and the constant 2, then finishes instead
                        // of taking the default back behaviour.
                        AppManager.getInstance()
                                .launch(new Handler(
                                                getApplicationContext()
                                                        .getMainLooper()),
                                        getApplicationContext(),
                                        payload,
                                        2);
                        finish();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is its own gesture listener; double taps go to a separate
        // DoubleTapListener.
        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
        setContentView(layoutId);
        findViewById(R.id.module_browser_toolbar_btn1).setOnClickListener(
                new BackClickListener(this));
        // May be null if the layout has no webview view; every later WebView use checks for this.
        webView = (WebView) findViewById(R.id.webview);

        progressBar = new ProgressBarView(this);
        progressBar.setCancelable(true);
        progressBar.setMessageRes(R.string.loading);

        if (webView != null) {
            webView.setWebViewClient(new PageWebViewClient(this));
            chromeClient = new MyWebChromeClient(this);
            webView.setWebChromeClient(chromeClient);
            WebUtils.configure(webView, this);
        }
    }

    /**
     * All gesture callbacks here return false or do nothing, so none of them consumes the event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the base pause, and destroyed before the base teardown
        // clears alive.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
