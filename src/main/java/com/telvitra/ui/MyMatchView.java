/*
 * Drives a three-tab list page in which each tab has its own list, a stored id, and a button and
 * icon view. Picking a tab through onClick restyles the buttons, records currentTab, cancels any
 * running LoadThread and requests that tab's list through CommonHttp, with the reply going to a
 * TabListCallback. The page lifecycle hooks either request the current tab again or stop loading.
 * Runnables that change views are posted through handler, which is built on the activity's main
 * looper when one of the red point methods first needs it.
 */
package com.telvitra.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.PagerActivity;
import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.FileUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestOptions;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppInfo;

public class MyMatchView extends PagerBaseView implements View.OnClickListener {

    private RelativeLayout tabLayout;
    ImageView statusImage;
    ImageView reloadButton;
    private SettingView settingView;
    TextView redPointView;
    /**
     * Set by showPreRedPoint and cleared by hidePreRedPoint; selectTab0 reads it to decide whether
     * to post an AddFriendMessage through tab0Sender.
     */
    private boolean preRedPointShown;
    /**
     * Read only in selectTab1, where it decides whether an AddFriendMessage is posted through
     * tab1Sender.
     */
    private boolean hotRedPointShown;
    private MessageCenter tab0Sender;
    private MessageCenter tab1Sender;
    /**
     * loadingState gets state 1 when tab 0 is selected and 0 for tabs 1 and 2; selectionState gets
     * 1 only for tab 1. Both may be null, so each select method checks them before use.
     */
    private MessageCenter loadingState;
    private MessageCenter selectionState;
    /**
     * Index of the selected tab, 0 to 2; onClick compares against it so that clicking the selected
     * tab does nothing.
     */
    int currentTab;
    Context context;
    boolean loaded;
    /**
     * Per-tab ids sent with each list request; they start at 0 and change only through setTabId.
     */
    private long tab0Id;
    private long tab1Id;
    private long tab2Id;
    ListView listView;
    MatchListAdapter adapter;
    PagerActivity activity;
    private ArrayList tab0List;
    private ArrayList tab1List;
    private ArrayList tab2List;
    ArrayList items;
    /**
     * Bound to the activity's main looper and created on first use by showPreRedPoint or
     * hidePreRedPoint, so runnables posted to it run on the UI thread.
     */
    Handler handler;
    /**
     * The single active loader; startLoad and stopLoad cancel it before it is replaced or dropped.
     */
    private LoadThread loadThread;
    long startTime;
    long endTime;
    private LinearLayout tab0Button = null;
    private LinearLayout tab1Button = null;
    private LinearLayout tab2Button = null;
    private TextView tab0Icon = null;
    private TextView tab1Icon = null;
    private TextView tab2Icon = null;

    /**
     * Highlights tab 0 and dims the others, and sets currentTab before requesting, because
     * requestTabList is given currentTab. stopLoad runs first so that a loader started for the
     * previous tab does not keep running.
     */
    private void selectTab0() {
        tab0Button.setBackgroundResource(2130837639);
        tab1Button.setBackgroundResource(2130837638);
        tab2Button.setBackgroundResource(2130837638);
        tab0Icon.setBackgroundResource(2130837927);
        tab1Icon.setBackgroundResource(2130837920);
        tab2Icon.setBackgroundResource(2130837924);
        tab0Button.bringToFront();
        tabLayout.invalidate();
        currentTab = 0;
        stopLoad();
        requestTabList(currentTab);
        if (loadingState != null) {
            loadingState.setState(1);
        }
        if (selectionState != null) {
            selectionState.setState(0);
        }
        if (preRedPointShown && tab0Sender != null) {
            tab0Sender.post(new AddFriendMessage());
        }
    }

    /**
     * Same sequence as selectTab0 for tab 1, except that the message goes through tab1Sender and
     * is gated by hotRedPointShown.
     */
    private void selectTab1() {
        tab0Button.setBackgroundResource(2130837638);
        tab1Button.setBackgroundResource(2130837639);
        tab2Button.setBackgroundResource(2130837638);
        tab0Icon.setBackgroundResource(2130837926);
        tab1Icon.setBackgroundResource(2130837921);
        tab2Icon.setBackgroundResource(2130837924);
        tab1Button.bringToFront();
        tabLayout.invalidate();
        currentTab = 1;
        stopLoad();
        requestTabList(currentTab);
        if (loadingState != null) {
            loadingState.setState(0);
        }
        if (selectionState != null) {
            selectionState.setState(1);
        }
        if (hotRedPointShown && tab1Sender != null) {
            tab1Sender.post(new AddFriendMessage());
        }
    }

    /**
     * Tab 2 posts no message. Along with the list request, it starts a new thread that runs
     * TabLoadRunnable on this view.
     */
    private void selectTab2() {
        tab0Button.setBackgroundResource(2130837638);
        tab1Button.setBackgroundResource(2130837638);
        tab2Button.setBackgroundResource(2130837639);
        tab0Icon.setBackgroundResource(2130837926);
        tab1Icon.setBackgroundResource(2130837920);
        tab2Icon.setBackgroundResource(2130837925);
        tab2Button.bringToFront();
        tabLayout.invalidate();
        currentTab = 2;
        stopLoad();
        requestTabList(currentTab);
        if (loadingState != null) {
            loadingState.setState(0);
        }
        if (selectionState != null) {
            selectionState.setState(0);
        }
        new Thread(new TabLoadRunnable(this)).start();
    }

    /**
     * Returns the id of the item at position in a tab's list: keyId for tab 0 and itemId for tab
     * 1. Tab 2, any other tab value, a position at or past the list size, and a null entry all
     * give 0. For example, with three items in tab0List, position 5 returns 0.
     */
    private long getItemIdAt(int tab, int position) {
        long id = 0L;
        switch (tab) {
            case 0:
                if (tab0List.size() > position) {
                    AppInfo info = (AppInfo) tab0List.get(position);
                    id = info != null ? info.keyId : 0L;
                }
                break;
            case 1:
                if (tab1List.size() > position) {
                    AppInfo info = (AppInfo) tab1List.get(position);
                    if (info != null) {
                        id = info.itemId;
                    }
                }
                break;
            default:
                break;
        }
        return id;
    }

    private String getImageDir(int tab, String name) {
        return getImageTabDir(tab) + File.separator + name;
    }

    /**
     * Builds a cached image path under the root dir. For tab 1, name "a" and index 2, the result
     * is root/image/1/a/2.jpg, with File.separator between the parts.
     */
    private String getImageFile(int tab, String name, int index) {
        return getImageDir(tab, name) + File.separator + index + ".jpg";
    }

    private void setTabId(int tab, long id) {
        switch (tab) {
            case 0:
                tab0Id = id;
                break;
            case 1:
                tab1Id = id;
                break;
            case 2:
                tab2Id = id;
                break;
            default:
                break;
        }
    }

    /**
     * Cancels any current loader first, so only one LoadThread exists at a time, then starts a new
     * one for the given tab and range.
     */
    private void startLoad(int tab, long start, long end) {
        stopLoad();
        loadThread = new LoadThread(this, tab, start, end);
        loadThread.start();
    }

    /**
     * The flag is set even when userId is empty or redPointView is absent. The runnable is posted
     * to the main thread only when both are present.
     */
    private void showPreRedPoint(String userId) {
        preRedPointShown = true;
        Logger.log("showPreRedPoint");
        if (!TextUtils.isEmpty(userId) && redPointView != null) {
            if (handler == null) {
                handler = new Handler(activity.getMainLooper());
            }
            handler.post(new ShowRedPointRunnable(this, userId));
        }
    }

    /**
     * Path of a flag image; for example, tab 0 and index 3 give root/flag/0/3.jpg.
     */
    final String getFlagFile(int tab, int index) {
        return getFlagDir(tab) + File.separator + index + ".jpg";
    }

    /**
     * Sends the list request for one tab. The parameters are keyed by numeric codes and carry the
     * current user id, the tab as a string and the tab's stored id; no RequestOptions are passed.
     * The reply is handled by a TabListCallback bound to this view and type.
     */
    private void requestTabList(int type) {
        CommonHttp http = new CommonHttp();
        RequestParams params = new RequestParams();
        params.put(-2, "20");
        params.put(0, "1");
        params.put(1000, UserSession.getUserId());
        params.put(6, "status");
        params.put(6002, "" + type);
        params.put(3, "" + getTabId(type));
        http.request(params, null, new TabListCallback(this, type));
    }

    /**
     * Sets statusImage's background for indexes 0 to 2; any other index leaves it unchanged.
     */
    final void updateTabIcon(int index) {
        switch (index) {
            case 0:
                statusImage.setBackgroundResource(2130837879);
                break;
            case 1:
                statusImage.setBackgroundResource(2130837877);
                break;
            case 2:
                statusImage.setBackgroundResource(2130837878);
                break;
            default:
                break;
        }
    }

    private long getTabId(int tab) {
        long id = 0L;
        switch (tab) {
            case 0:
                id = tab0Id;
                break;
            case 1:
                id = tab1Id;
                break;
            case 2:
                id = tab2Id;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Empties the chosen tab's list. ClearListRunnable is posted through handler only once an
     * adapter exists, and a tab outside 0 to 2 clears nothing but can still post it.
     */
    final void clearTab(int tab) {
        switch (tab) {
            case 0:
                tab0List.clear();
                break;
            case 1:
                tab1List.clear();
                break;
            case 2:
                tab2List.clear();
                break;
            default:
                break;
        }
        if (adapter != null) {
            handler.post(new ClearListRunnable(this));
        }
    }

    /**
     * Returns the tab's list field itself, not a copy, so callers change the stored list. Returns
     * null for a tab outside 0 to 2.
     */
    final ArrayList getTabList(int tab) {
        ArrayList list = null;
        switch (tab) {
            case 0:
                list = tab0List;
                break;
            case 1:
                list = tab1List;
                break;
            case 2:
                list = tab2List;
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Works like requestTabList, but it uses a different request code, sends no tab id and sets
     * useCache to false in the options. The reply goes to a FlagRequestCallback for this tab.
     */
    final void requestFlagList(int tab) {
        CommonHttp http = new CommonHttp();
        RequestParams params = new RequestParams();
        params.put(-2, "21");
        params.put(1000, UserSession.getUserId());
        params.put(6, "status");
        params.put(6002, "" + tab);
        RequestOptions options = new RequestOptions();
        options.useCache = false;
        http.request(params, options, new FlagRequestCallback(this, tab));
    }

    final String getFlagDir(int tab) {
        return FileUtils.getRootDir() + File.separator + "flag" + File.separator + tab;
    }

    private String getImageTabDir(int tab) {
        return FileUtils.getRootDir() + File.separator + "image" + File.separator + tab;
    }

    /**
     * Clears the flag in every case. The hide runnable is posted on the main looper only when
     * redPointView exists.
     */
    final void hidePreRedPoint() {
        Logger.log("hidePreRedPoint");
        preRedPointShown = false;
        if (redPointView != null) {
            if (handler == null) {
                handler = new Handler(activity.getMainLooper());
            }
            handler.post(new HideRedPointRunnable(this));
        }
    }

    /**
     * Cancels the loader and drops the reference, so a second call does nothing.
     */
    private void stopLoad() {
        if (loadThread != null) {
            loadThread.cancel();
            loadThread = null;
        }
    }

    @Override
    public void onMenuPressed() {
        settingView.toggle();
    }

    /**
     * Pausing, hiding and destroying the page all stop the loader; destroying it also resets
     * loaded.
     */
    @Override
    public void onPagePause() {
        super.onPagePause();
        stopLoad();
    }

    /**
     * Back is used only to close an open setting view. Otherwise it returns false so the caller
     * handles the press.
     */
    @Override
    public boolean handleBack() {
        if (settingView.isVisible()) {
            settingView.toggle();
            return true;
        }
        return false;
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        loaded = false;
        stopLoad();
    }

    /**
     * Each time the page is shown, the title bar is refreshed and the current tab's list is
     * requested again. A currentTab outside 0 to 2 sends nothing.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        refreshTitleBar();
        switch (currentTab) {
            case 0:
                requestTabList(0);
                break;
            case 1:
                requestTabList(1);
                break;
            case 2:
                requestTabList(2);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isMenuShowing() {
        return settingView.isVisible();
    }

    /**
     * Requests the current tab again only when the inherited needsRefresh flag is set.
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        if (needsRefresh) {
            switch (currentTab) {
                case 0:
                    requestTabList(0);
                    break;
                case 1:
                    requestTabList(1);
                    break;
                case 2:
                    requestTabList(2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        stopLoad();
    }

    @Override
    public void refreshTitleBar() {
        titleBar.refresh();
    }

    /**
     * A reload click takes effect only while reloadButton is visible. A click on the tab already
     * selected is ignored, so that tab is not restyled or requested again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // reload button
            case 2131428195:
                if (reloadButton != null && reloadButton.getVisibility() == View.VISIBLE) {
                    requestTabList(currentTab);
                }
                break;
            // tab buttons
            case 2131428434:
                if (currentTab != 0) {
                    selectTab0();
                }
                break;
            case 2131428437:
                if (currentTab != 1) {
                    selectTab1();
                }
                break;
            case 2131428440:
                if (currentTab != 2) {
                    selectTab2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes null to the base constructor; every field above keeps its default value.
     */
    protected MyMatchView() {
        super(null);
    }
}
