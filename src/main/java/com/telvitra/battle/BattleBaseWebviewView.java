/*
 * Builds a popup panel with a title bar holding a back button, a nine-patch background, and a
 * WebView below the bar that loads the given URL. Both the title back button and onBackPressed
 * close the panel the same way: they ask BattleFloatViewMgr to remove the webview window for the
 * stored activity. Load errors replace the page with a bundled error page, and followed links keep
 * loading inside the same view.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleTitleView;
import com.telvitra.view.OnTitleBtnTouchListener;

public class BattleBaseWebviewView extends BaseRelativeLayout {
    
    public static final int ID_QUICK_START = 101;
    public static final int ID_SHOW_ROOMS = 102;
    public static final int ID_MY_SCORE = 103;
    public static final int ID_RANKING = 104;
    public static final int ID_TASK = 105;
    
    private int width;
    private int height;
    private Handler mHandler = new Handler();
    private ProgressBar progressBar = null;
    private BattleTitleView titleView;

    private Bitmap bmNormal;

    private Bitmap bmPressed;
    private int mDlgType = 0;
    private int mShowTime = 0;
    private Activity mActivity;

    private RelativeLayout dlgGiftLayout;

    BattlingUserView[] userView;

    /**
     * Only reachable through the public constructor's this(context) call, so every instance also
     * gets the title bar and web content.
     */
    private BattleBaseWebviewView(Context context) {
        super(context);
    }

    public RelativeLayout getDlgGiftLayout() {
        return dlgGiftLayout;
    }
    
    /**
     * The width sizes both the title bar and the WebView, and the height sizes the WebView. The
     * title bar height is width * 94 / 720, so a width of 720 gives 94 px and a width of 1080
     * gives 141 px.
     */
    public BattleBaseWebviewView(Activity context,int width,int height,String url){
        this(context);
        this.width = width;
        this.height = height;
        mActivity = context;
        // Registering a listener, even an empty one, makes the panel clickable, so taps on it are
        // consumed here.
        setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            }
        });
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                width, (width * 94) / 720);
        titleView = new BattleTitleView(context, width, (width * 94) / 720);
        // The WebView is placed with a BELOW rule on id 1000, so this id and that rule must change
        // together.
        titleView.setId(1000);
        
        bmNormal = CommonUtil.getBitmap(this,
                "/res/raw/title_back_normal.png");
        bmPressed = CommonUtil.getBitmap(this,
                "/res/raw/title_back_pressed.png");
        
        titleView.setLeftBtnListener(new OnTitleBtnTouchListener(titleView
                .getLeftView(), bmNormal, bmPressed) {

            @Override
            public void handleClick() {
                // The stored activity is passed so the manager can remove this window from it.
                BattleFloatViewMgr.getInstance().removeWebviewWindow(BattleBaseWebviewView.this.mActivity);
            }
        });
        titleView.hideRightBtn();
        addView(titleView, titleParam);

        Drawable bm = CommonUtil.getNinePatchDrawable(this,"/res/raw/battle_new_bg.9.png");
        setBackgroundDrawable(bm);
        
        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(width,height);
        webLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        final WebView mWebView = new WebView(context);
        if (mWebView != null) {
            mWebView.setVisibility(WebView.VISIBLE);
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    // Stops and clears the failed page first, so the local error page replaces it
                    // instead of showing over partial content.
                    view.stopLoading();
                    view.clearView();
                    view.loadUrl("file:///android_asset/error.html");
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // tel: links are swallowed; everything else loads in this view
                    if(url.indexOf("tel:")<0){
                       // Because true is returned for every URL, the host never handles navigation
                       // itself. The indexOf check matches "tel:" anywhere in the URL, not only as
                       // the scheme.
                       view.loadUrl(url);
                    }
                    return true;
                }
            });
            final WebSettings webs = mWebView.getSettings();
            webs.setJavaScriptEnabled(true);
            webs.setDomStorageEnabled(true);
            webs.setLoadWithOverviewMode(true);
            webs.setUseWideViewPort(true);
            webs.setSupportZoom(false);
            webs.setBuiltInZoomControls(false);
            webs.setNeedInitialFocus(true);
            webs.setEnableSmoothTransition(true);
            webs.setSupportMultipleWindows(false);
            // With this off, page images are not fetched automatically.
            webs.setLoadsImagesAutomatically(false);
            webs.setJavaScriptCanOpenWindowsAutomatically(false);
            webs.setMinimumFontSize(8);
            webs.setMinimumLogicalFontSize(8);
            webs.setDefaultFontSize(16);
            webs.setDefaultFixedFontSize(13);
            webs.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            webs.setLightTouchEnabled(false);
            webs.setSaveFormData(false);
            webs.setSavePassword(false);
            webs.setGeolocationEnabled(false);
            webs.setAllowFileAccess(true);
    
            mWebView.loadUrl(url);
            mWebView.requestFocus();
            // Combined with the earlier CENTER_IN_PARENT rule, this pushes the WebView below the
            // title bar.
            webLayoutParams.addRule(RelativeLayout.BELOW,1000);
            addView(mWebView, webLayoutParams);
        }
    }
    @Override
    public boolean onBackPressed() {
        BattleFloatViewMgr.getInstance().removeWebviewWindow(mActivity);
        return true;
    }
}
