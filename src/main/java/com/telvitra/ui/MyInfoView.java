/*
 * Hosts the personal info page: a title bar over a MainMyInfoView, with a settings panel layered
 * on top and hidden at first. refreshTitle reloads the title bar's user data, then has the info
 * view load and redraw the user's info. It runs on both onShow and onStart. The settings panel is
 * wired to the title bar through setSettingView, and onPause closes it if it is open.
 */
package com.telvitra.ui;

import android.widget.LinearLayout;
import android.view.View;
import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.telvitra.msg.MessageBinder;
import com.telvitra.msg.MessageCenter;

public class MyInfoView extends PagerBaseView
{
  private ProgressBarView progressBar;
  
  private MainMyInfoView infoView;
  
  SettingView settingView;
  
  private MyInfoView(Context paramContext)
  {
    super(paramContext);
  }
  
  protected MyInfoView(Context paramContext, Activity paramActivity, MessageBinder paramMessageBinder)
  {
    // paramActivity becomes the view's own context. paramContext is used only for the message
    // center.
    this(paramActivity);
    setOrientation(LinearLayout.VERTICAL);
    this.messageCenter = new MessageCenter(paramContext, 1160000);
    if (paramMessageBinder != null) {
      paramMessageBinder.bind(this.messageCenter);
    }
    RelativeLayout localRelativeLayout = new RelativeLayout(paramActivity);
    addView(localRelativeLayout);
    this.titleBar = new MainTitleView(paramActivity);
    this.titleBar.setId(1);
    localRelativeLayout.addView(this.titleBar);
    this.titleBar.init(paramActivity, 2, this.messageCenter);
    this.titleBar.setOnSettingClickListener(new InfoTitleBarListener(this));
    this.infoView = new MainMyInfoView(paramActivity);
    if (this.infoView != null)
    {
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      localLayoutParams.addRule(RelativeLayout.BELOW, 1);
      localRelativeLayout.addView(this.infoView, localLayoutParams);
    }
    initTitleBar();
    this.progressBar = new ProgressBarView(paramActivity);
    this.progressBar.setCancelable(false);
    this.progressBar.setMessageRes(2131296636);
    this.settingView = new SettingView(paramActivity, paramActivity, 2, this.messageCenter);
    this.settingView.setVisibility(View.INVISIBLE);
    RelativeLayout.LayoutParams locParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.settingView.setLayoutParams(locParams);
    // Added last to the RelativeLayout, so it draws over the info view when made visible.
    localRelativeLayout.addView(this.settingView);
    this.titleBar.setSettingView(this.settingView);
  }
  
  @Override
  public void onPause()
  {
    // Closes an open settings panel so the page is not left covered. The superclass onPause is not
    // called.
    if (this.settingView.isVisible()) this.settingView.toggle();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void onShow()
  {
    super.onShow();
    refreshTitle();
  }
  
  /**
   * Overrides the base reset with an empty body, so a reset leaves this page's content as it is.
   */
  @Override
  public void onReset() {}
  
  @Override
  public boolean isSettingVisible()
  {
    return this.settingView.isVisible();
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    refreshTitle();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  @Override
  public void refreshTitle()
  {
    this.titleBar.loadUserData();
    // The info view is reloaded and redrawn whenever the title refreshes, so every show or start
    // updates both.
    this.infoView.loadUserInfo();
    this.infoView.refreshView();
  }
  
  public MainMyInfoView getInfoView()
  {
    return this.infoView;
  }
}
