package com.telvitra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvitra.PagerActivity;
import com.telvitra.msg.MessageBinder;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.ConfigManager;

import java.util.ArrayList;

/**
 * Base of the old main screen's pages. PagerActivity drives every page through the public
 * lifecycle (pause, resume, onShow, refresh, handleBack ...); each page implements the hooks
 * under its own names, so each public step calls every hook name of that step and a page answers
 * to the ones it overrides.
 */
public abstract class PagerBaseView extends LinearLayout {
    public static final int PAGE_GAME = 0;
    public static final int PAGE_BATTLE = 1;
    public static final int PAGE_FRIEND = 2;
    public static final int PAGE_INFO = 3;
    public static final int PAGE_COINS = 4;
    public static final int PAGE_BBS = 5;

    protected MessageCenter messageCenter;
    protected MainTitleView titleBar;
    protected MainTitleView titleView;
    protected boolean needsRefresh;
    /** The page shows what is stored on the device only (MyFriendsActivity's friend list). */
    protected boolean localData;
    private boolean active;
    private int page;
    private int type;
    private ArrayList games = new ArrayList();

    public PagerBaseView(Context context) {
        super(context);
    }

    /**
     * The page of a tab: 0 games, 1 battle games, 2 friends (the coins page in farm mode),
     * 3 my info, 4 coins, 5 forum.
     */
    public static PagerBaseView create(PagerActivity context, PagerActivity activity, int tab, MessageBinder binder) {
        PagerBaseView view;
        switch (tab) {
            case PAGE_GAME:
                view = new MyGameView(context, activity, binder);
                break;
            case PAGE_BATTLE:
                view = new MyBattleView1(context, activity, binder);
                break;
            case PAGE_FRIEND:
                view = ConfigManager.getInstance().isFarmMode() ? new MyCoinsView(context, activity, new MyWebChromeClient(activity), binder)
                        : new MyFriendView(activity, binder, true);
                break;
            case PAGE_COINS:
                view = new MyCoinsView(context, activity, new MyWebChromeClient(activity), binder);
                break;
            case PAGE_BBS:
                view = new MyBbsView(context, activity, new MyWebChromeClient(activity), binder);
                break;
            default:
                view = new MyInfoView(context, activity, binder);
                break;
        }
        view.type = tab;
        view.page = tab;
        return view;
    }

    // ---- what PagerActivity calls ----

    public int getType() {
        return type;
    }

    public void setLocalData(boolean localData) {
        this.localData = localData;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            onSelected();
        }
    }

    public boolean isActive() {
        return active;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ArrayList getGames() {
        return games;
    }

    public void setGames(ArrayList games) {
        this.games = games != null ? games : new ArrayList();
    }

    public void showGames() {
        updateList();
    }

    public void onSelected() {
        onShow();
        onStateChanged();
    }

    public void onUnselected() {
        onHide();
        onPageHide();
        onPageHidden();
        closeSetting();
        hideSetting();
    }

    public void pause() {
        onPause();
        onPauseView();
        onPagePause();
        pauseSetting();
        pauseSettings();
    }

    public void resume() {
        onResume();
        onResumeView();
        onPageResume();
    }

    public void destroy() {
        onDestroy();
        onPageDestroy();
    }

    public void refresh() {
        // A page whose onRefresh is its list's pull refresh keeps it for the pull.
        if (!(this instanceof ListView4App.IXListViewListener)) {
            onRefresh();
        }
        onPageRefresh();
        scheduleReload();
        refreshTitle();
        refreshTitleBar();
    }

    public void refreshData() {
        onStateChanged();
        onRefreshData();
    }

    public void reloadList() {
        scheduleReload();
    }

    public void updateList() {
        BaseAdapter a = getAdapter() != null ? getAdapter() : getBaseAdapter();
        if (a != null) {
            a.notifyDataSetChanged();
        }
    }

    public void invalidateList() {
        ListView list = getListView();
        if (list != null) {
            list.invalidateViews();
        }
    }

    public View getHeaderView() {
        return null;
    }

    public void updateHeader() {
        setupBanner();
    }

    public void showMenu() {
        onMenuPressed();
    }

    public boolean isMenuShown() {
        return isSettingShown() || isSettingVisible() || isMenuShowing();
    }

    /** Back key: true when the page used it (closed its overlay, went back in its web view). */
    public boolean handleBack() {
        return onBackPressed() || handleBackPressed();
    }

    /** The page's list, under the name PagerActivity calls (the game page names it getAppList). */
    public ListView getListView() {
        return getAppList();
    }

    // ---- hooks, under every name the pages use ----

    protected void initTitleBar() {
        MainTitleView bar = titleBar != null ? titleBar : titleView;
        if (bar != null) {
            bar.loadUserData();
        }
    }

    protected void setupPage() {
    }

    protected void setupMessages() {
    }

    public void resetPage() {
        onReset();
        onPageReset();
        resetLoadState();
    }

    public void loadPage() {
        scheduleRefresh();
    }

    public void onShow() {
        onVisible();
        onPageShow();
        onPageShown();
        onPageFocus();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onReset() {
    }

    public void onRefresh() {
    }

    protected void onRefreshData() {
    }

    public void refreshTitle() {
    }

    public void refreshTitleBar() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPressed() {
        return false;
    }

    public boolean isSettingVisible() {
        return false;
    }

    public boolean isSettingShown() {
        return false;
    }

    public boolean isMenuShowing() {
        return false;
    }

    public void onMenuPressed() {
    }

    public void onPauseView() {
    }

    public void onResumeView() {
    }

    public void onVisible() {
    }

    public void onHide() {
    }

    public void onStateChanged() {
    }

    public void closeSetting() {
    }

    public void pauseSetting() {
    }

    public void pauseSettings() {
    }

    public void onPageShow() {
    }

    public void onPageShown() {
    }

    public void onPageHide() {
    }

    public void onPageHidden() {
    }

    public void onPageFocus() {
    }

    public void onPagePause() {
    }

    public void onPageResume() {
    }

    public void onPageReset() {
    }

    public void onPageRefresh() {
    }

    public void onPageDestroy() {
    }

    public void onBitmapReady(Bitmap bitmap) {
    }

    public void updateSettingImage(Bitmap bitmap) {
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void refreshSettings() {
    }

    public boolean hideSettingIfShown() {
        return false;
    }

    public void hideSetting() {
    }

    public void showLoadFailed() {
    }

    public void setBannerList(ArrayList data) {
    }

    public void setBanners(ArrayList data) {
    }

    public void setupBanner() {
    }

    public void loadBanners() {
    }

    public void setPageIndex(int index) {
        page = index;
    }

    public int getPageIndex() {
        return page;
    }

    public void refreshAdapter(ArrayList data) {
    }

    public BaseAdapter getAdapter() {
        return null;
    }

    public BaseAdapter getBaseAdapter() {
        return null;
    }

    public ArrayList getCurrentList() {
        return games;
    }

    public int getCurrentTab() {
        return 0;
    }

    public ListView4App getAppList() {
        return null;
    }

    public ListViewFooter getListFooter() {
        return null;
    }

    public ListViewFooter getFooterView() {
        return null;
    }

    public void removeFooter() {
    }

    public void initAdapter() {
    }

    public void onLoadMore() {
    }

    public void showList() {
    }

    public void showEmptyOrList() {
    }

    public void showFailure() {
    }

    public void resetLoadState() {
    }

    public void scheduleRefresh() {
    }

    public void scheduleReload() {
    }

    public void showListState() {
    }

    public void updateListState() {
    }
}
