/*
 * Shows a web page in a WebView under a shared title bar, with a settings panel layered above it
 * and hidden at first. The constructor builds the view tree and configures the WebView. onShow
 * does the loading: on the first show, after onReset, or when needsReload is set, it builds a
 * per-user URL, loads it and may show a progress dialog. loadState and needsReload are the shared
 * state that decide whether a show starts a load. Back presses walk the WebView history only while
 * more than one earlier entry remains, and onDestroy releases the WebView.
 */
package com.telvitra.ui;

import android.widget.LinearLayout;
import android.view.View;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telvitra.manager.AccountManager;
import com.telvitra.msg.MessageBinder;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

public class MyBbsView extends PagerBaseView
{
  private WebView webView = null;
  
  private Context context;
  
  private Activity activity;
  
  SettingView settingView;
  
  private String currentUrl = "";
  
  String errorUrl = "file:///android_asset/common_url_error.html";
  
  /**
   * Zero means no page has been requested yet. onShow sets it to 1 when it starts a load, and
   * onReset puts it back to 0 so the next show loads again.
   */
  int loadState = 0;
  
  private ProgressBarView progressBar;
  
  /**
   * Package-visible flag that makes the next onShow reload even when loadState is already 1.
   * onShow clears it once the load starts.
   */
  boolean needsReload = false;
  
  protected MyBbsView(Context paramContext, Activity paramActivity,
		  MyWebChromeClient paramWebChromeClient, MessageBinder paramMessageBinder)
  {
    // Delegates to the private constructor, so the activity, not paramContext, becomes the view's
    // own context. paramContext is only kept in the field and used for the message center.
    this(paramActivity);
    setOrientation(LinearLayout.VERTICAL);
    this.context = paramContext;
    this.activity = paramActivity;
    this.messageCenter = new MessageCenter(this.context, 1150000);
    // A null binder is allowed. The message center is then created but left unbound.
    if (paramMessageBinder != null)
    {
      paramMessageBinder.bind(this.messageCenter);
    }
    RelativeLayout localRelativeLayout = new RelativeLayout(paramActivity);
    addView(localRelativeLayout);
    this.titleBar = new MainTitleView(paramActivity);
    // Id 1 is what the WebView's BELOW rule refers to, placing the page under the title bar.
    this.titleBar.setId(1);
    localRelativeLayout.addView(this.titleBar);
    this.titleBar.init(paramActivity, 2, this.messageCenter);
    this.titleBar.setOnSettingClickListener(new TitleBarListener(this));
    initTitleBar();
    this.webView = new WebView(paramActivity);
    this.progressBar = new ProgressBarView(paramActivity);
    this.progressBar.setCancelable(false);
    this.progressBar.setMessageRes(2131296636);
    WebSettings localWebSettings;
    if (this.webView != null)
    {                         
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);  
	  layoutParams.addRule(RelativeLayout.BELOW, 1);
      localRelativeLayout.addView(this.webView, layoutParams);
     
      String userAgent = this.webView.getSettings().getUserAgentString();
      
      // Appends the app tag to the default agent, e.g. "<default agent>; telvitra/<versionName>".
      this.webView.getSettings().setUserAgentString(userAgent+"; telvitra/" +
              AppUtils.getVersionName());
      
      this.webView.setWebViewClient(new BbsWebViewClient(this));
      this.webView.setWebChromeClient(paramWebChromeClient);
      localWebSettings = this.webView.getSettings();
      localWebSettings.setJavaScriptEnabled(true);
      localWebSettings.setDomStorageEnabled(true);
      localWebSettings.setLoadWithOverviewMode(true);
      localWebSettings.setUseWideViewPort(true);
      localWebSettings.setSupportZoom(false);
      localWebSettings.setBuiltInZoomControls(false);
      localWebSettings.setNeedInitialFocus(true);
      localWebSettings.setEnableSmoothTransition(true);
      localWebSettings.setSupportMultipleWindows(true);
      localWebSettings.setLoadsImagesAutomatically(true);
      localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      localWebSettings.setMinimumFontSize(8);
      localWebSettings.setMinimumLogicalFontSize(8);
      localWebSettings.setDefaultFontSize(16);
      localWebSettings.setDefaultFixedFontSize(13);
      localWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
      localWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
      localWebSettings.setLightTouchEnabled(false);
      localWebSettings.setSaveFormData(true);
      localWebSettings.setSavePassword(false);
      localWebSettings.setGeolocationEnabled(true);
      localWebSettings.setAllowFileAccess(true);
      // Value 2 is WebSettings.LOAD_NO_CACHE, so every load goes to the network instead of the
      // HTTP cache.
      localWebSettings.setCacheMode(2);
      this.webView.requestFocus();
    }
    this.settingView = new SettingView(paramActivity, paramActivity, 2, this.messageCenter);
    this.settingView.setVisibility(View.INVISIBLE);
    RelativeLayout.LayoutParams locLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.settingView.setLayoutParams(locLayoutParams);
    // Added after the WebView in the same RelativeLayout, so it draws above the page when it is
    // toggled visible.
    localRelativeLayout.addView(this.settingView);
    this.titleBar.setSettingView(this.settingView);
  }
  
  private MyBbsView(Context paramContext)
  {
    super(paramContext);
  }
  
  private void showProgress()
  {
    // The progress dialog appears only when the account manager reports state 22. In any other
    // state the load runs with no dialog.
    if ((this.progressBar != null) && (AccountManager.getInstance().getState() == 22)) {
      this.progressBar.show();
    }
  }
  
  /**
   * Uses the same state 22 guard as showProgress. It is not called within this class.
   */
  final void hideProgress()
  {
    if ((this.progressBar != null) && (AccountManager.getInstance().getState() == 22)) {
      this.progressBar.hide();
    }
  }
  
  @Override
  public void onPause()
  {
    // Closes the settings panel if it is open, so the page never comes back with it still covering
    // the WebView. Unlike onResume, this does not call the superclass.
    if (this.settingView.isVisible()) this.settingView.toggle();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public boolean onBackPressed()
  {    
	boolean i = false;
	if (this.webView != null)
    {
      WebBackForwardList localWebBackForwardList = this.webView.copyBackForwardList();
      // Goes back only when the current history index is above 1. With three entries at index 2 it
      // moves to index 1 and returns true. At index 1 or 0 it returns false, so the caller handles
      // the back press itself.
      if ((this.webView.canGoBack()) && (localWebBackForwardList != null) && (localWebBackForwardList
        .getCurrentIndex() > 1))
      {
        i = true;
        this.webView.goBack();
      }
    }
    return i;
  }
  
  @Override
  public void onDestroy()
  {
    if (this.webView != null)
    {
      // Destroying the WebView releases its native resources, so it must not be used after this.
      this.webView.destroy();
    }
    super.onDestroy();
  }
  
  @Override
  public void onShow()
  {
    super.onShow();
    refreshTitle();
    // Load the page on first show or when a reload was requested
    if (((this.loadState == 0) || (this.needsReload)) && (this.webView != null))
    {
      this.loadState = 1;
      // The URL is the base URL for index 0 followed by the encoded form of "1&<userId>&0". For
      // example, user 42 gives the encoding of "1&42&0".
      this.currentUrl = (DisplayUtils.getBaseUrl(0) + StatsUtils
        .encode("1&" + UserSession.getUserId() + "&" + 0));
      
      // Removes every newline from the encoded result, so loadUrl receives a single-line URL.
      this.currentUrl = this.currentUrl.replaceAll("\n", "");
      // Cleared before loading, so a repeated show does not start another load until needsReload
      // is set again.
      this.needsReload = false;
      this.webView.loadUrl(this.currentUrl);
      showProgress();
    }
    this.webView.requestFocus();
  }
  
  @Override
  public void onReset()
  {
    // Setting loadState back to 0 makes the next onShow reload the page even if needsReload is
    // false. clearView blanks what is currently shown.
    this.loadState = 0;
    this.webView.clearView();
  }
  
  @Override
  public boolean isSettingVisible()
  {
    return this.settingView.isVisible();
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  @Override
  public void refreshTitle()
  {
    // Runs on every show, so the title bar's user data is reloaded each time the page appears.
    this.titleBar.loadUserData();
  }
}
