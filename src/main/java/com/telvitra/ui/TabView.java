/*
 * Builds a two-level tab bar. The top row has two MyGameTabItemView tabs that switch pager state.
 * The bottom row has TabItemView tabs created from the TabInfo list given to setData. setData must
 * run first, because it stores the tab data and the PagerBaseView and then builds every child
 * view. Top-row switching goes through applyTabState, which expands one tab, collapses the other,
 * sets AppManager's tab index, reapplies the current type and reloads the pager. Bottom-row
 * selection goes through setSelectedIndex, which swaps normal and selected images and starts a
 * TabSwitchThread when a listener is set.
 */
package com.telvitra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.telvitra.util.AppManager;
import com.telvitra.util.DisplayUtils;

public class TabView extends RelativeLayout
{

  private ArrayList tabViews;
  private ArrayList tabInfos;
  TabView$OnTabClickListener tabClickListener;
  int overlayMode = 0;
  /**
   * Index of the highlighted bottom tab; starts at 0, matching the tab that buildTabs draws as
   * selected.
   */
  private int selectedIndex;
  private int pageType;
  private MyGameTabItemView firstTab;
  private MyGameTabItemView secondTab;
  private PagerBaseView pagerView;
  /**
   * Titles for the bottom tabs by position; buildTabs reads one entry per TabInfo.
   */
  private final String[] tabTitles = {"精品推荐","最新更新","我的游戏","全部游戏"};
  public int selectedTab;
  private TabClickListener tabClickHandler;

  public TabView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.tabInfos = null;
    this.tabViews = null;
    this.tabClickListener = null;
    this.selectedIndex = 0;
    this.pageType = 2;
    this.selectedTab = 0;
    // Fixes the width at 680 scaled units and lets the height follow the content.
    setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.scaleSize(paramContext, 680.0F), RelativeLayout.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Does nothing without tab data. Otherwise it creates the top area, fills it with two equally
   * weighted tabs, places the bottom area below it, lays out one bottom tab per TabInfo, and then
   * selects the second top tab.
   */
  private void buildTabs(Context context) {
    if (tabInfos == null || tabInfos.size() <=0 ) return;
    tabClickHandler = new TabClickListener(this);

    // top area holding the two pager tabs
    RelativeLayout localRelativeLayout1 = new RelativeLayout(context);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.scaleSize(context, 78.0F));
    localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    // Id 3 is the anchor for the BELOW rule on the bottom area, which is a sibling under this
    // view.
    localRelativeLayout1.setId(3);
    localRelativeLayout1.setLayoutParams(localLayoutParams1);

    // two tabs
    LinearLayout ll = new LinearLayout(context);
    ll.setHorizontalGravity(0);
    ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    firstTab = new MyGameTabItemView(context);
    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Equal weights split the row width evenly between the two top tabs.
    lp1.weight=1;
    firstTab.setLayoutParams(lp1);
    firstTab.setId(1);
    firstTab.setLabel(getResources().getString(2131296455));
    // Both top tabs share one TabClickListener instance created at the start of this method.
    firstTab.setOnClickListener(tabClickHandler);
    secondTab = new MyGameTabItemView(context);
    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    lp2.weight=1;
    secondTab.setLayoutParams(lp2);
    secondTab.setLabel(getResources().getString(2131296456));
    secondTab.setId(2);
    secondTab.setOnClickListener(tabClickHandler);
    ll.addView(firstTab);
    ll.addView(secondTab);

    localRelativeLayout1.addView(ll);
    // bottom area holding the page tabs
    RelativeLayout localRelativeLayout2 = new RelativeLayout(context);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    localLayoutParams2.addRule(RelativeLayout.BELOW,3);
    localRelativeLayout2.setLayoutParams(localLayoutParams2);
    tabViews = new ArrayList();
    for(int i=0 ; i<tabInfos.size() ; i++){
      TabItemView localTabItemView = new TabItemView(this,context);
      localTabItemView.setId(i+1);
      RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(DisplayUtils.scaleSize(context, 180F), DisplayUtils.scaleSize(context, 64F));
      // Bottom tabs are placed by left margin rather than by layout rules. Tab i starts at 180*i
      // scaled units and is 180 wide, so each tab begins where the previous one ends; for example,
      // tab 2 starts at 360.
      if (i != 0 && i > 0)
        localLayoutParams3.leftMargin = DisplayUtils.scaleSize(context, 180 * i);
      localTabItemView.setLayoutParams(localLayoutParams3);
      TabInfo localTabInfo = (TabInfo)tabInfos.get(i);
      // Only the first bottom tab starts with its selected image, matching selectedIndex 0.
      if (i == 0)
        localTabItemView.showSelected(localTabInfo.selectedRes);
      else
        localTabItemView.showNormal(localTabInfo.normalRes);
      localTabItemView.setTitle(tabTitles[i]);
      localTabItemView.setOnClickListener(new TabItemClickListener(this,i));
      tabViews.add(localTabItemView);
      localRelativeLayout2.addView(localTabItemView);
    }
    addView(localRelativeLayout1);
    addView(localRelativeLayout2);
    // Starts on the second top tab: applyTabState(2) expands it, sets AppManager's tab index to 1
    // and reloads the pager, which is why setData stores pagerView before this runs.
    selectTab(2);
    AppManager.getInstance().setTabIndex(1);
    AppManager.getInstance().applyType(AppManager.getInstance().getCurrentType());
    ((TabItemView)tabViews.get(1)).bringToFront();
    invalidate();
  }

  /**
   * Handles top-tab states 1 and 2; other values return without changes. Both states set pageType
   * to 1, expand the chosen tab and collapse the other, point AppManager at tab index 0 or 1, and
   * reapply the current type. They then reset and reload the pager, so pagerView must already be
   * set.
   */
  final void applyTabState(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return;
    case 1:
    {
      this.pageType = 1;
      if (this.firstTab != null)
        this.firstTab.expand();
      if (this.secondTab != null)
        this.secondTab.collapse();
      // A badge already flagged on the first tab is redisplayed, using the delayed variant when
      // that tab is chosen and the immediate one when the second tab is chosen.
      if ((this.firstTab != null) && (this.firstTab.isBadgeShown()))
        this.firstTab.showBadgeDelayed();
      AppManager.getInstance().setTabIndex(0);
      AppManager.getInstance().applyType(AppManager.getInstance().getCurrentType());
      this.pagerView.resetPage();
      this.pagerView.loadPage();
      return;
    }
    case 2:
    {
      this.pageType = 1;
      if (this.firstTab != null)
        this.firstTab.collapse();
      if (this.secondTab != null)
        this.secondTab.expand();
      if ((this.firstTab != null) && (this.firstTab.isBadgeShown()))
        this.firstTab.showBadge();
      AppManager.getInstance().setTabIndex(1);
      AppManager.getInstance().applyType(AppManager.getInstance().getCurrentType());
      this.pagerView.resetPage();
      this.pagerView.loadPage();
    }
    }
  }

  public ArrayList getTabViews()
  {
    return this.tabViews;
  }

  public void selectTab(int paramInt)
  {
    applyTabState(paramInt);
  }

  public void setData(Context paramContext, ArrayList paramArrayList, PagerBaseView paramPagerBaseView)
  {
    this.tabInfos = paramArrayList;
    this.pagerView = paramPagerBaseView;
    buildTabs(paramContext);
  }

  public void setOnTabClickListener(TabView$OnTabClickListener paramOnTabClickListener)
  {
    this.tabClickListener = paramOnTabClickListener;
  }

  /**
   * Repaints only when the index changes and exists in tabViews. The chosen tab gets its selected
   * image and is raised to the front; the others get normal images. Index 3 makes markView visible
   * on every tab, and any other index hides it on all tabs.
   */
  public void setSelectedIndex(int index)
  {
    if (this.selectedIndex != index)
    {
      this.selectedIndex = index;
      if ((this.tabViews != null) && (this.tabViews.size() > index))
      {
        for (int i = 0; i < this.tabViews.size(); i++)
        {
          TabItemView localTabItemView = (TabItemView)this.tabViews.get(i);
          if (localTabItemView == null)
            continue;

          if (i == index)
          {
            localTabItemView.showSelected(((TabInfo)this.tabInfos.get(i)).selectedRes);
            localTabItemView.bringToFront();
            invalidate();
          }
          else
          {
            localTabItemView.showNormal(((TabInfo)this.tabInfos.get(i)).normalRes);
          }
          if(index==3){
            localTabItemView.markView.setVisibility(View.VISIBLE);
          }
          else{
            localTabItemView.markView.setVisibility(View.GONE);
          }
        }
      }
    }
    // Notification goes to a new TabSwitchThread rather than being called inline, and it starts
    // even when the index is unchanged or outside tabViews.
    if (this.tabClickListener != null)
      new TabSwitchThread(this, index).start();
  }

  /**
   * The red-dot helpers ignore indexes outside tabViews and calls made before setData; in those
   * cases the query returns false.
   */
  public boolean isTabRedDotShown(int index){
    if(tabViews!=null&&tabViews.size()>index){
      TabItemView tabItem = (TabItemView)tabViews.get(index);
      if(tabItem!=null){
        return tabItem.isRedDotShown();
      }
    }
    return false;
  }

  public void  showTabRedDot(int index){
    if(tabViews!=null&&tabViews.size()>index){
      TabItemView tabItem = (TabItemView) tabViews.get(index);
      if(tabItem!=null){
        tabItem.showRedDot();
      }
    }
  }

  public void hideTabRedDot(int index){
    if(tabViews!=null&&tabViews.size()>index){
      TabItemView tabItem = (TabItemView) tabViews.get(index);
      if(tabItem!=null){
        tabItem.hideRedDot();
      }
    }
  }


}
