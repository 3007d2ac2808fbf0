/*
 * Builds a three-tab header with an indicator strip underneath and registers one MessageCenter
 * handler per tab in the constructor. The tab views carry ids 1, 2 and 3, so onClick passes the
 * clicked view's id straight into switchTab and then to the OnTabChangedListener. switchTab
 * records a stats event, moves the selected style, swaps the indicator background and redisplays
 * flagged badges. selectTab follows the same path without notifying the listener.
 */
package com.telvitra.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.DisplayUtils;

public class TopTabView extends LinearLayout implements View.OnClickListener
{
  TopTabItemView tabMyFriend;
  TopTabItemView tabAddFriend;
  TopTabItemView tabFreeCoin;
  private OnTabChangedListener tabChangedListener;
  /**
   * Id of the selected tab, 1 to 3; starts at 1, matching buildTabs selecting the first tab.
   */
  private int currentTab = 1;
  private Context context;
  private MessageCenter myFriendMsgHandler;
  private MessageCenter addFriendMsgHandler;
  private MessageCenter freeCoinMsgHandler;
  private View indicatorView;

  public TopTabView(Context paramContext, MessageCenter paramMessageCenter)
  {
    super(paramContext);
    setOrientation(LinearLayout.VERTICAL);
    this.context = paramContext;

    // Each handler gets this view and its own code. It is registered only when a MessageCenter is
    // given, but set to state 1 either way.
    this.myFriendMsgHandler = new MyFriendMessageListener(this, paramContext, 1150100);
    if (paramMessageCenter != null)
      paramMessageCenter.addHandler(this.myFriendMsgHandler);
    this.myFriendMsgHandler.setState(1);

    this.addFriendMsgHandler = new AddFriendMessageListener(this, paramContext, 1150200);
    if (paramMessageCenter != null)
      paramMessageCenter.addHandler(this.addFriendMsgHandler);
    this.addFriendMsgHandler.setState(1);

    this.freeCoinMsgHandler = new FreeCoinMessageListener(this, paramContext, 1150300);
    if (paramMessageCenter != null)
      paramMessageCenter.addHandler(this.freeCoinMsgHandler);
    this.freeCoinMsgHandler.setState(1);
    buildTabs(paramContext);
  }

  private void buildTabs(Context context)
  {
    // tabs container
    LinearLayout ll = new LinearLayout(context);
    ll.setOrientation(HORIZONTAL);
    addView(ll);
    // One LayoutParams instance with weight 1 is shared by all three tabs, giving them equal
    // widths; changing it changes all three.
    LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtils.scaleSize(context, 78.0F));
    lp1.weight=1;
    tabMyFriend = new TopTabItemView(context);
    tabAddFriend = new TopTabItemView(context);
    tabFreeCoin = new TopTabItemView(context);
    tabMyFriend.setLayoutParams(lp1);
    tabAddFriend.setLayoutParams(lp1);
    tabFreeCoin.setLayoutParams(lp1);

    // These ids match the switchTab cases, which is what lets onClick dispatch by getId.
    tabMyFriend.setId(1);
    tabAddFriend.setId(2);
    tabFreeCoin.setId(3);
    ll.addView(tabMyFriend);
    ll.addView(tabAddFriend);
    ll.addView(tabFreeCoin);

    tabMyFriend.setTitle(getResources().getString(2131296762));
    tabAddFriend.setTitle(getResources().getString(2131296763));
    tabFreeCoin.setTitle(getResources().getString(2131296764));

    tabMyFriend.select();
    tabAddFriend.deselect();
    tabFreeCoin.deselect();

    tabMyFriend.setOnClickListener(this);
    tabAddFriend.setOnClickListener(this);
    tabFreeCoin.setOnClickListener(this);

    // indicator
    indicatorView = new View(context);
    // The indicator spans the full width at 11 scaled units high; switchTab swaps its background
    // for each tab.
    LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.scaleSize(context, 11.0F));
    indicatorView.setLayoutParams(lp2);
    indicatorView.setBackgroundResource(2130837848);
    addView(indicatorView);
  }

  private void notifyTabChanged(int paramInt)
  {
    if (this.tabChangedListener != null)
      this.tabChangedListener.onTabChanged(paramInt);
  }

  /**
   * Ids other than 1, 2 and 3 are ignored. The chosen tab is selected, the others are deselected,
   * and the indicator background is swapped. Flagged badges on the my-friend and free-coin tabs
   * are redisplayed with animation when their own tab is chosen and plainly otherwise. The
   * add-friend badge is never redisplayed here.
   */
  private void switchTab(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return;
    case 1:
      StatsUtils.onEvent("my_friend");
      this.currentTab = 1;
      if (this.tabMyFriend != null)
        this.tabMyFriend.select();
      if (this.tabAddFriend != null)
        this.tabAddFriend.deselect();
      if (this.tabFreeCoin != null)
        this.tabFreeCoin.deselect();
      if (this.indicatorView != null)
        this.indicatorView.setBackgroundResource(2130837848);
      if ((this.tabMyFriend != null) && (this.tabMyFriend.isBadgeShown()))
        this.tabMyFriend.showBadgeAnimated();
      if ((this.tabFreeCoin != null) && (this.tabFreeCoin.isBadgeShown()))
        this.tabFreeCoin.showBadge();
      return;
    case 2:
      StatsUtils.onEvent("add_friend");
      this.currentTab = 2;
      if (this.tabMyFriend != null)
        this.tabMyFriend.deselect();
      if (this.tabAddFriend != null)
        this.tabAddFriend.select();
      if (this.tabFreeCoin != null)
        this.tabFreeCoin.deselect();
      if (this.indicatorView != null)
        this.indicatorView.setBackgroundResource(2130837849);
      // Choosing the add-friend tab while its badge is flagged sends an AddFriendMessage through
      // that tab's handler.
      if ((this.tabAddFriend != null) && (this.tabAddFriend.isBadgeShown()) && (this.addFriendMsgHandler != null))
        this.addFriendMsgHandler.sendMessage(new AddFriendMessage());
      if ((this.tabMyFriend != null) && (this.tabMyFriend.isBadgeShown()))
        this.tabMyFriend.showBadge();
      if ((this.tabFreeCoin != null) && (this.tabFreeCoin.isBadgeShown()))
        this.tabFreeCoin.showBadge();
      return;
    case 3:
      StatsUtils.onEvent("free_coin");
      this.currentTab = 3;
      if (this.tabMyFriend != null)
        this.tabMyFriend.deselect();
      if (this.tabAddFriend != null)
        this.tabAddFriend.deselect();
      if (this.tabFreeCoin != null)
        this.tabFreeCoin.select();
      if (this.indicatorView != null)
        this.indicatorView.setBackgroundResource(2130837850);
      if ((this.tabFreeCoin != null) && (this.tabFreeCoin.isBadgeShown()))
        this.tabFreeCoin.showBadgeAnimated();
      if ((this.tabMyFriend != null) && (this.tabMyFriend.isBadgeShown()))
        this.tabMyFriend.showBadge();
    }
  }

  /**
   * Switches tabs from code; unlike a click, it does not notify the tab-changed listener.
   */
  public void selectTab(int paramInt)
  {
    switchTab(paramInt);
  }

  public void setOnTabChangedListener(OnTabChangedListener paramOnTabChangedListener)
  {
    this.tabChangedListener = paramOnTabChangedListener;
  }

  @Override
  public void onClick(View paramView)
  {
    // The listener is called with the raw view id after the switch, so it sees the new state.
    if (paramView != null)
    {
      switchTab(paramView.getId());
      notifyTabChanged(paramView.getId());
    }
  }

	/**
	 * Receives the id of the clicked tab view.
	 */
	public static interface OnTabChangedListener
	{
	  public abstract void onTabChanged(int paramInt);
	}
}
