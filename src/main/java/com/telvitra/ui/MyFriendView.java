/*
 * Hosts the friends page: a tab bar over a content container that holds one of six panels, with an
 * optional title bar and settings panel. Each show method swaps one panel into the container and
 * records three pieces of shared state: the panel in currentView, its tab in currentTab, and a
 * page-type code in currentPageType. onShow uses currentPageType to refresh the panel already
 * showing, then chooses content by login state. onStart applies any tab handed over through
 * FriendManager. An avatar manager is resumed on show and paused on stop, so avatar loading runs
 * only while the page is shown.
 */
package com.telvitra.ui;

import android.view.View;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvitra.friends.AddFriendView;
import com.telvitra.friends.FreeCoinsView;
import com.telvitra.friends.FreeNoCoinsView;
import com.telvitra.friends.FriendBaseView;
import com.telvitra.friends.FriendFailedView;
import com.telvitra.friends.FriendManager;
import com.telvitra.friends.GetUserAvatarMgr;
import com.telvitra.friends.MyFriendListView;
import com.telvitra.friends.MyNoFriendView;
import com.telvitra.msg.MessageBinder;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

public class MyFriendView extends PagerBaseView implements TopTabView.OnTabChangedListener
{
  Activity activity;
  
  private Handler handler = null;
  
  private TopTabView tabView;
  
  SettingView settingView;
  
  private FriendFailedView failedView;
  
  private MyFriendListView friendListView;
  
  private MyNoFriendView noFriendView;
  
  private FreeNoCoinsView freeNoCoinsView;
  
  private FreeCoinsView freeCoinsView;
  
  private AddFriendView addFriendView;
  
  private LinearLayout contentContainer;
  
  /**
   * Page-type codes set by the show methods: 1 friend list, 2 no-friend, 3 add friend, 4 free
   * coins, 5 free with no coins, 0 failed. It is -1 until a panel is shown.
   */
  private int currentPageType = -1;
  
  /**
   * Non-null only from the first onShow after construction or a stop until the next onStop, which
   * pauses and clears it.
   */
  private GetUserAvatarMgr avatarManager = null;
  
  /**
   * Tab indices: 1 for both the friend-list and no-friend panels, 2 for add friend, 3 for both
   * free-coin panels. It is -1 before any panel is shown.
   */
  private int currentTab = -1;
  
  private FriendBaseView currentView = null;
  
  private boolean selected = false;
  
  /**
   * When paramBoolean is false the page has no title bar and no settings panel. Both fields stay
   * null, and every method in this class that uses them checks for null first.
   */
  public MyFriendView(Activity paramActivity, MessageBinder paramMessageBinder, boolean paramBoolean)
  {
    this(paramActivity);
    this.activity = paramActivity;
    // Bound to the main looper, so runnables posted from onShow run on the UI thread after the
    // current call returns.
    this.handler = new Handler(paramActivity.getMainLooper());
    this.messageCenter = new MessageCenter(paramActivity, 1150000);
    if (paramMessageBinder != null)
    {
      paramMessageBinder.bind(this.messageCenter);
    }
    RelativeLayout localRelativeLayout2 = new RelativeLayout(paramActivity);
    addView(localRelativeLayout2);
    RelativeLayout localRelativeLayout1;
    RelativeLayout.LayoutParams layoutParams;
    if (paramBoolean)
    {
      this.titleBar = new MainTitleView(paramActivity);
      this.titleBar.setId(1);
      localRelativeLayout2.addView(this.titleBar);
      this.titleBar.init(paramActivity, 2, this.messageCenter);
      this.titleBar.setOnSettingClickListener(new FriendTitleBarListener(this));
      initTitleBar();
    }
    else
    {
      this.titleBar = null;
    }
    localRelativeLayout1 = new RelativeLayout(paramActivity);
    
    DisplayUtils.setBackground(localRelativeLayout1, 2130837565, -8532760);
    
    // The padding is 28 dp on each side, 42 dp on top and 25 dp at the bottom, insetting the tabs
    // and content inside the background.
    localRelativeLayout1.setPadding(
    		DisplayUtils.dip2px(paramActivity, 28.0F), 
    		DisplayUtils.dip2px(paramActivity, 42.0F), 
    		DisplayUtils.dip2px(paramActivity, 28.0F),
    		DisplayUtils.dip2px(paramActivity, 25.0F));    
    
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Without a title bar no sibling has id 1, so this BELOW rule has no anchor and the inner
    // layout starts at the top.
    layoutParams.addRule(RelativeLayout.BELOW, 1);
    localRelativeLayout1.setLayoutParams(layoutParams);
    localRelativeLayout2.addView(localRelativeLayout1);
    this.failedView = new FriendFailedView(paramActivity);
    // All panels are created up front and reused. Switching only moves them in and out of the
    // container, so each keeps its state between switches.
    this.friendListView = new MyFriendListView(paramActivity, this, this.messageCenter);
    this.noFriendView = new MyNoFriendView(this.activity, this, this.messageCenter);
    this.freeNoCoinsView = new FreeNoCoinsView(paramActivity, this, this.messageCenter);
    this.freeCoinsView = new FreeCoinsView(paramActivity, this, this.messageCenter);
    this.addFriendView = new AddFriendView(paramActivity, this, this.messageCenter);
    
    this.tabView = new TopTabView(paramActivity, this.messageCenter);
    this.tabView.setOnTabChangedListener(this);
    this.tabView.setId(2);
    RelativeLayout.LayoutParams locParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    this.tabView.setLayoutParams(locParams);
    localRelativeLayout1.addView(this.tabView);
    this.contentContainer = new LinearLayout(paramActivity);
    this.contentContainer.setBackgroundResource(2130837593);
    
    locParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    locParams.addRule(RelativeLayout.BELOW, 2);
    this.contentContainer.setLayoutParams(locParams);
    this.contentContainer.setOrientation(LinearLayout.VERTICAL);
    localRelativeLayout1.addView(this.contentContainer);
    if (paramBoolean)
    {
      this.settingView = new SettingView(paramActivity, paramActivity, 2, this.messageCenter);
      this.settingView.setVisibility(View.INVISIBLE);
      locParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      this.settingView.setLayoutParams(locParams);
      localRelativeLayout2.addView(this.settingView);
      this.titleBar.setSettingView(this.settingView);
      // Returns early, so the null assignment below applies only when there is no title bar.
      return;
    }
    this.settingView = null;
  }
  
  private MyFriendView(Context paramContext)
  {
    super(paramContext);
    this.handler = null;
    this.selected = false;
  }
  
  @Override
  public void onTabChanged(int paramInt)
  {
    // Ignores a request for the tab already recorded in currentTab. Tab 1 always leads to the
    // friend list, and tab 3 always leads to the free-coins panel, never the no-coins one.
    if (this.currentTab != paramInt) {
      if (1 == paramInt)
      {
        showFriendList();
      }
      else if (2 == paramInt)
      {
        showAddFriend();
      }
      else if (3 == paramInt)
      {
        showFreeCoins();
      }
    }
  }
  
  @Override
  public void onPause()
  {
    if (this.settingView != null && this.settingView.isVisible()) {
      this.settingView.toggle();
    }
  }
  
  @Override
  public boolean onBackPressed()
  {
    boolean i = false;
    // Consumes the back press only to close an open settings panel. Otherwise it returns false so
    // the caller handles it.
    if ((this.settingView != null) && (this.settingView.isVisible()))
    {
      this.settingView.toggle();
      i = true;
    }
    return i;
  }
  
  @Override
  public void onShow()
  {
    super.onShow();
    refreshTitle();
    this.selected = true;
    // Refreshes the panel that was showing when the page was last left, chosen by its page-type
    // code. Codes 0 and -1 refresh nothing.
    switch (this.currentPageType)
    {
    case 1:
      this.friendListView.refresh();
      break;
    case 2:
      this.noFriendView.refresh();
      break;
    case 3:
      this.addFriendView.refresh();
      break;
    case 4:
      this.freeCoinsView.refresh();
      break;
    case 5:
      this.freeNoCoinsView.refresh();
      break;
    default:
      break;
    }
    // When logged in and no tab has been shown yet, currentTab is -1 and the friend list opens.
    if (UserSession.isLoggedIn())
    {
      if (this.currentTab == -1)
      {
        showFriendList();
      }
      else
      {
        onTabChanged(this.currentTab);
      }
    }
    else
    {
      // Not logged in: the no-friend panel is shown at once, and a LoadFriendRunnable is queued on
      // the main thread to run after this method returns.
      showNoFriendView();
      this.handler.post(new LoadFriendRunnable(this));
    }
    // Runs on the first show after construction or after onStop cleared the manager. It prepares
    // FriendManager, then resumes the avatar manager and registers it with DisplayUtils.
    if (this.avatarManager == null)
    {
      FriendManager.getInstance().prepare();
      this.avatarManager = GetUserAvatarMgr.getInstance();
      this.avatarManager.resume();
      DisplayUtils.setAvatarMgr(this.avatarManager);
    }
  }
  
  @Override
  public boolean isSettingVisible()
  {
    if (this.settingView != null) {
      return this.settingView.isVisible();
    }
    return false;
  }
  
  public void showNoFriendView()
  {
    if (this.contentContainer != null)
    {
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.noFriendView);
      this.currentView = this.noFriendView;
      // The no-friend panel shares tab 1 with the friend list, so the tab bar shows the same
      // selection for both.
      this.currentTab = 1;
      if (this.tabView != null) {
        this.tabView.selectTab(this.currentTab);
      }
      this.currentPageType = 2;
    }
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    // A pending tab of 1 or more from FriendManager is applied once and then reset to -1, so it is
    // not applied again on the next start. In that case the current panel's onUpdate is skipped.
    if (FriendManager.getInstance().getPendingTab() >= 1)
    {
      onTabChanged(FriendManager.getInstance().getPendingTab());
      FriendManager.getInstance().setPendingTab(-1);
      return;
    }
    if (this.currentView != null) {
      this.currentView.onUpdate();
    }
  }
  
  public void showFriendList()
  {
    if (this.contentContainer != null)
    {
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.friendListView);
      this.currentView = this.friendListView;
      this.currentTab = 1;
      if (this.tabView != null) {
        this.tabView.selectTab(this.currentTab);
      }
      this.currentPageType = 1;
    }
  }
  
  /**
   * Shares tab 3 with showFreeCoins but records page type 5, so onShow later refreshes the
   * no-coins panel.
   */
  public void showFreeNoCoins()
  {
    if (this.contentContainer != null)
    {
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.freeNoCoinsView);
      this.currentView = this.freeNoCoinsView;
      this.currentTab = 3;
      if (this.tabView != null) {
        this.tabView.selectTab(this.currentTab);
      }
      this.currentPageType = 5;
    }
  }
  
  public void showFreeCoins()
  {
    if (this.contentContainer != null)
    {
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.freeCoinsView);
      this.currentView = this.freeCoinsView;
      this.currentTab = 3;
      if (this.tabView != null) {
        this.tabView.selectTab(this.currentTab);
      }
      this.currentPageType = 4;
    }
  }
  
  @Override
  public boolean isSelected()
  {
    // Overrides View.isSelected with the page-shown flag, which is set in onShow and cleared in
    // onStop.
    return this.selected;
  }
  
  public void showAddFriend()
  {
    if (this.contentContainer != null)
    {
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.addFriendView);
      this.currentView = this.addFriendView;
      this.currentTab = 2;
      if (this.tabView != null) {
        this.tabView.selectTab(this.currentTab);
      }
      this.currentPageType = 3;
    }
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    this.selected = false;
    if (this.avatarManager != null)
    {
      // Pausing and dropping the manager pairs with the resume in onShow, so the next show
      // prepares and resumes it again.
      this.avatarManager.pause();
      this.avatarManager = null;
    }
  }
  
  @Override
  public void refreshTitle()
  {
    // titleBar is null when the page was built without one.
    if (this.titleBar != null) {
      this.titleBar.loadUserData();
    }
  }
  
  public void showFailedView()
  {
    if (this.contentContainer != null)
    {
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.failedView);
      // Leaves currentView and currentTab unchanged, so onStart still updates the previous panel.
      // Page type 0 makes onShow refresh nothing.
      this.currentPageType = 0;
    }
  }
  
}
