/*
 * Hosts a page with two coin tabs, earning and paying, under a shared title bar and a hidden
 * settings panel. The tab view reports selections through onTabChanged. That method swaps either
 * the earn view or the pay view into a single content container and records which one is showing
 * in currentTab. Tab index 1 maps to the earn view with currentTab 0, and index 2 maps to the pay
 * view with currentTab 1. On its first show the page selects tab 1. Later shows only refresh
 * whichever view is current, and back presses and refreshes are forwarded to the pay view.
 */
package com.telvitra.ui;

import android.view.View;
import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvitra.msg.MessageBinder;
import com.telvitra.util.DisplayUtils;

public class MyCoinsView extends PagerBaseView implements CoinTopTabView.OnTabChangedListener
{
  private CoinTopTabView tabView;
  
  SettingView settingView;
  
  private EarnCoinsView earnView;
  
  private PayCoinsView payView;
  
  private LinearLayout contentContainer;
  
  /**
   * 0 while the earn view is showing and 1 while the pay view is. These differ from the tab
   * indices 1 and 2 that onTabChanged receives.
   */
  private int currentTab = 0;
  
  /**
   * Stays negative until the first onShow selects the initial tab. After that it is 1, and onShow
   * only refreshes the current view.
   */
  private int pendingTab = -1;
  
  /**
   * True between onShow and onStop, and returned by isSelected in place of the view's own
   * selection state.
   */
  private boolean selected = false;
  
  private MyCoinsView(Context paramContext)
  {
    super(paramContext);
  }
  
  protected MyCoinsView(Context paramContext, Activity paramActivity,
		  MyWebChromeClient paramWebChromeClient, MessageBinder paramMessageBinder)
  {
    this(paramActivity);
    setOrientation(LinearLayout.VERTICAL);
    
    // The channel is given this page as well as the context, and is put in mode 1 before any
    // binder sees it.
    this.messageCenter = new CoinsMessageChannel(this, paramContext, 1300000);    
    this.messageCenter.setMode(1);
    if (paramMessageBinder != null)
    {
      paramMessageBinder.bind(this.messageCenter);
    }
    RelativeLayout localRelativeLayout2 = new RelativeLayout(paramActivity);
    addView(localRelativeLayout2);
    
    // 用来设置背景
    RelativeLayout localRelativeLayout1 = new RelativeLayout(paramActivity);
    // -1 is the ARGB value 0xFFFFFFFF, opaque white. With the 1 dp padding below, it shows as a
    // thin white border around the tabs and content.
    localRelativeLayout1.setBackgroundColor(-1);
    localRelativeLayout1.setPadding(DisplayUtils.dip2px(paramActivity, 1.0F), 
      DisplayUtils.dip2px(paramActivity, 1.0F), 
      DisplayUtils.dip2px(paramActivity, 1.0F), 
      DisplayUtils.dip2px(paramActivity, 1.0F));
    
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.BELOW, 1);    
    localRelativeLayout1.setLayoutParams(layoutParams);
    localRelativeLayout2.addView(localRelativeLayout1);

    this.titleBar = new MainTitleView(paramActivity);
    this.titleBar.setId(1);
    localRelativeLayout2.addView(this.titleBar);
    this.titleBar.init(paramActivity, 2, this.messageCenter);
    this.titleBar.setOnSettingClickListener(new CoinsTitleBarListener(this));
    initTitleBar();
    this.tabView = new CoinTopTabView(paramActivity, this.messageCenter);
    this.tabView.setOnTabChangedListener(this);
    this.tabView.setId(2);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.BELOW, 1);
    this.tabView.setLayoutParams(layoutParams);
    
    // tabview
    localRelativeLayout1.addView(this.tabView);
    
    // earn_coin界面
    this.earnView = new EarnCoinsView(paramContext, this, this.messageCenter);
    // pay_coin界面
    this.payView = new PayCoinsView(paramContext, paramActivity, paramWebChromeClient);
    this.contentContainer = new LinearLayout(paramActivity);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Placed under the tab view, which has id 2, so the earn or pay view fills the rest of the
    // inner layout.
    layoutParams.addRule(RelativeLayout.BELOW, 2);
    this.contentContainer.setLayoutParams(layoutParams);
    
    // earn or pay 的容器
    localRelativeLayout1.addView(this.contentContainer);
    this.settingView = new SettingView(paramActivity, paramActivity, 2, this.messageCenter);
    this.settingView.setVisibility(View.INVISIBLE);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.settingView.setLayoutParams(layoutParams);
    // Added last to the outer layout, so it draws over the coin content when made visible.
    localRelativeLayout2.addView(this.settingView);
    this.titleBar.setSettingView(this.settingView);
  }
  
  @Override
  public void onTabChanged(int paramInt)
  {
    // Only tab indices 1 and 2 are handled. Any other index leaves the current content unchanged.
    if (1 == paramInt) {
      showEarnCoins();
    } else if (2 == paramInt) {
      showPayCoins();
    }
  }
  
  @Override
  public void onPause()
  {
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
	boolean bool2 = false;
    boolean bool1 = bool2;
    // Back presses are handled only while the pay view is showing, by letting it decide whether to
    // consume the press. Otherwise false lets the caller handle it.
    if (this.currentTab == 1)
    {
      bool1 = bool2;
      if (this.payView != null) {
        bool1 = this.payView.handleBack();
      }
    }
    return bool1;
  }
  
  @Override
  public void onDestroy()
  {
    if (this.payView != null) {
      this.payView.destroy();
    }
    super.onDestroy();
  }
  
  @Override
  public void onShow()
  {
    super.onShow();
    refreshTitle();
    this.selected = true;
    // On the first show it asks the tab view to select tab 1 and sets pendingTab, so this branch
    // runs once. On later shows it refreshes only the view matching currentTab.
    if ((this.pendingTab < 0) && (this.tabView != null))
    {
      this.tabView.setCurrentTab(1);
      this.pendingTab = 1;
    }
    else if ((this.currentTab == 0) && (this.earnView != null))
    {
      this.earnView.updateView();
    }
    else if ((this.currentTab == 1) && (this.payView != null))
    {
      this.payView.onShow();
    }
    switch (this.currentTab)
    {
    }
  }
  
  @Override
  public boolean isSettingVisible()
  {
    return this.settingView.isVisible();
  }
  
  public void showPayCoins()
  {
    // Clears whatever view is in the container before adding the pay view, so only one child is
    // ever shown.
    this.contentContainer.removeAllViews();
    if (this.contentContainer != null)
    {
      this.contentContainer.addView(this.payView);
      this.payView.onShow();
    }
    this.currentTab = 1;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    // Starting the page runs the full onShow path, so the title and the current tab's view are
    // refreshed on start as well.
    onShow();
  }
  
  @Override
  public boolean isSelected()
  {
    // Overrides View.isSelected to report whether this page is currently shown, not the view's
    // selection state.
    return this.selected;
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    this.selected = false;
  }
  
  @Override
  public void refreshTitle()
  {
    this.titleBar.loadUserData();
  }
  
  @Override
  public void onRefresh()
  {
    if (this.payView != null) {
      // Requests a pay view reload even while the earn tab is showing.
      this.payView.requestReload();
    }
  }
  
  public void showEarnCoins()
  {
    this.contentContainer.removeAllViews();
    if (this.contentContainer != null)
    {
      this.contentContainer.addView(this.earnView);
      this.earnView.updateView();
    }
    // The earn view is recorded as 0, although it is reached through tab index 1.
    this.currentTab = 0;
  }
}
