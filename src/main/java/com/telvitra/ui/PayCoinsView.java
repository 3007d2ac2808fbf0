/*
 * Shows a web page in a WebView that fills a RelativeLayout, with a ProgressBarView dialog shown
 * while it loads. The constructor wires in a PayWebViewClient and a PayTouchListener bound to this
 * view, the given chrome client, WebUtils settings, and a GestureDetector with a
 * DoubleTapListener; the gesture callbacks here all decline the event. onPageShow loads the
 * address from DisplayUtils.getUrl(52), with newlines removed, whenever needsLoad is true. Back
 * presses step through the WebView history before the caller handles them.
 */
package com.telvitra.ui;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvitra.DoubleTapListener;
import com.telvitra.manager.AccountManager;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.WebUtils;

public class PayCoinsView extends PagerBaseView implements GestureDetector.OnGestureListener {
    String currentUrl = "";
    private ProgressBarView progressView;

    /**
     * Starts true and is set true again by requestReload; onPageShow loads the page only while it
     * is true.
     */
    boolean needsLoad = true;

    private WebView webView = null;

    /**
     * Address of an asset page bundled with the app.
     */
    String errorUrl = "file:///android_asset/common_url_error.html";

    protected GestureDetector gestureDetector;

    private PayCoinsView(Context context) {
        super(context);
    }

    /**
     * Goes back only when the history list exists and its current index is above 0, meaning there
     * is an earlier entry. Returning true tells the caller the back press was used.
     */
    @Override
    public boolean handleBack() {
        if (webView != null) {
            WebBackForwardList list = webView.copyBackForwardList();
            if (webView.canGoBack() && list != null
                    && list.getCurrentIndex() > 0) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * context is used only for the GestureDetector; the view itself, the layout, the dialog and
     * the WebView are all built on activity.
     */
    protected PayCoinsView(Context context, Activity activity, MyWebChromeClient mImageBrowserClient) {
        this(activity);
        setOrientation(LinearLayout.VERTICAL);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));

        RelativeLayout layout = new RelativeLayout(activity);
        addView(layout);


        //托管的progress
        progressView = new ProgressBarView(activity);
        progressView.setCancelable(false);
        progressView.setMessageRes(2131296636);

        webView = new WebView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(webView, layoutParams);

        if (webView != null) {
            webView.setWebViewClient(new PayWebViewClient(this));
            webView.setWebChromeClient(mImageBrowserClient);
            WebUtils.configure(webView, activity);
            if (webView != null && gestureDetector != null) {
                webView.setOnTouchListener(new PayTouchListener(this));
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Both progress helpers act only when AccountManager's current page equals 22; for any other
     * value they do nothing.
     */
    final void hideProgress() {
        if (progressView != null && AccountManager.getInstance().getCurrentPage() == 22) {
            progressView.hide();
        }
    }

    private void showProgress() {
        if (progressView != null && AccountManager.getInstance().getCurrentPage() == 22) {
            progressView.show();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (webView != null && needsLoad) {
            currentUrl = DisplayUtils.getUrl(52);
            // replaceAll takes a regular expression, and "\n" matches each newline character, so
            // an address split across lines is joined before loading.
            currentUrl = currentUrl.replaceAll("\n", "");
            webView.loadUrl(currentUrl);
            showProgress();
            webView.requestFocus();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    /**
     * The WebView is destroyed before the base class cleanup runs.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    public void requestReload() {
        needsLoad = true;
    }


    /**
     * Like the other gesture callbacks here, it returns false, so the detector does not consume
     * the event.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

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
