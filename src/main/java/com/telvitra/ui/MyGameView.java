/*
 * Shows a pager page of games: a banner carousel in the list header, a four-tab bar, a category
 * grid and a game list backed by AppManager's lists. selectTab applies each tab's row of
 * TabConfig.flagTable and calls refreshData, which points the list adapter at the right list. For
 * tab 3 it may start MyGameView$LoadAppTask: queryApps fetches a page through AppQueryHelper in
 * the background into AppManager's shared search results, and handleResult then moves them into
 * the my-apps list on the UI thread via mergeResults. offsetFree and offsetPaid hold the paging
 * position between loads until resetLoadState rewinds them. Message 195 on delayHandler is queued
 * after a delay and held back while the screen is touched.
 */
package com.telvitra.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.TelviTra;
import com.telvitra.PagerActivity;
import com.telvitra.R;
import com.telvitra.download.DownloadManager;
import com.telvitra.manager.GameSearchManager;
import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageBinder;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.AppManager;
import com.telvitra.util.AppQueryHelper;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CardInfo;
import com.telvitra.util.CheckAppMd5Task;
import com.telvitra.util.ConfigManager;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.TabConfig;
import com.telvitra.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerInfo;
import unnamed.GameCategory;
import unnamed.GameInfo;

@SuppressLint("ResourceAsColor")
public class MyGameView extends PagerBaseView implements View.OnClickListener,
        View.OnTouchListener, GameDVStDialog.ViewCallBack,
        ListView4App.IXListViewListener {

    /**
     * Status that handleResult treats as a failed load; it only updates the status text and clears
     * loading.
     */
    private static final int MSG_LOAD_ERROR = 193;

    /**
     * Runs LoadMoreRunnable and RefreshRunnable posts; a Handler built without a looper belongs to
     * the thread that constructed this view.
     */
    Handler uiHandler = new Handler();

    /**
     * Receives message 195, which is queued hideDelay ms after an attach, onVisible or a touch
     * release, and removed on detach or touch-down/move.
     */
    Handler delayHandler = new RefreshHandler(this);

    /**
     * Games requested per queryApps call; the active offset then moves by however many actually
     * came back.
     */
    private static final int QUERY_PAGE_SIZE = 20;

    /**
     * Query source that queryApps fetches from AppQueryHelper; also the AppManager list type
     * checked to decide whether tab 3 must start a load.
     */
    private final int QUERY_NEW_APP = 4;

    /**
     * AppManager list type that refreshData shows on tab 1.
     */
    private final int QUERY_HOT_RECOMMEND = 7;

    private ArrayList loadedApps = null;

    /**
     * Delay in milliseconds (4000, so four seconds) before message 195 is delivered.
     */
    static int hideDelay = 4000;

    GameListAdapter appAdapter = null;

    /**
     * True from construction, cleared on detach and set again on each attach. While it is true,
     * handleResult dismisses the progress dialog; the saved banner page is restored only on an
     * attach before the first detach.
     */
    private boolean attached = true;

    /**
     * Category grid adapter, built in setupGrid from AppManager's categories.
     */
    GameGridAdapter gridAdapter;

    PagerActivity mActivity;
    Context mContext;

    /**
     * BannerInfo entries behind the carousel; setBannerList only swaps this reference, so the
     * pages change only when setupBanner runs again.
     */
    ArrayList bannerList = new ArrayList();

    private int pageIndex;

    TabView tabView;

    /**
     * Handlers registered on messageCenter in initViews, one for each tab message id from 1130100
     * to 1130400.
     */
    private MessageCenter msgTabAll;

    private MessageCenter msgTabSecond;

    private MessageCenter msgTabThird;

    private MessageCenter msgTabFourth;

    private WebView webView = null;

    private static final int MSG_APP_LOADED = 190;

    private static final int TAB_ALL_APPS = 0;

    private static final int TAB_SEC = 1;

    private static final int TAB_CRACK = 2;

    private static final int TAB_RCMD = 3;

    /**
     * Whether the list is shown rather than the retry panel; set by showLoadFailed, showListState
     * and updateListState.
     */
    private boolean listVisible = true;

    private RelativeLayout headerPanel;
    private ViewGroup dotContainer;
    ViewPager bannerPager;
    private RelativeLayout emptyPanel;
    private TextView emptyText;
    TextView statusText;
    RelativeLayout overlayLeft, overlayRight;
    private LinearLayout retryPanel;
    private LinearLayout errorPanel;
    private TextView errorText;

    private RelativeLayout gridPanel;
    private GridView gridView;

    /**
     * Selected tab, 0 to 3; -1 until onStateChanged selects the first one.
     */
    int currentTab = -1;

    SearchView searchView;

    private int[] tabFlags = {0, 0, 0, 0};

    /**
     * Four MessageCenter objects, one per tab index; selectTab keeps only the one at the selected
     * index active.
     */
    private ArrayList tabMessages = new ArrayList();

    /**
     * Mirrors the header panel's visibility so that showHeader and hideHeader act only on a
     * change.
     */
    boolean headerVisible = true;

    /**
     * When true, refreshData shows every app from AppManager, whatever the tab.
     */
    boolean showAllMode = false;

    boolean pendingLoad = false;

    /**
     * Which category groups to load; selectTab sets all five, or only the first two, from
     * flagTable column 2.
     */
    LoadFlags categoryFlags = new LoadFlags(this);

    /**
     * 1 shows the translucent overlays around the grid and 0 hides them; read by setupGrid.
     */
    int overlayMode = 0;

    /**
     * Index into AppManager's category list; its keyword goes into every load query, and
     * resetLoadState sets it back to 0.
     */
    int selectedIndex = 0;

    ProgressBarView progressDialog = null;

    /**
     * Cleared by mergeResults and updateStatusText when a load ends.
     */
    protected boolean loading = false;

    /**
     * Paging offsets passed to AppQueryHelper, one per AppManager query type (type 0 uses
     * offsetFree, any other uses offsetPaid). Each grows by the size of the page returned, e.g. 0
     * becomes 20 after a full page.
     */
    int offsetFree = 0;

    int offsetPaid = 0;

    private RelativeLayout rootLayout;
    ListView4App appList;
    private ListViewFooter listFooter;
    int cellHeight;
    SettingView settingView;

    private BannerAdapter bannerAdapter;
    List bannerViews;
    /**
     * One page indicator per banner; setupBanner sizes the array before buildBanner fills it.
     */
    ImageView[] dots;

    private MyGameView(Context context) {
        super(context);
    }

    /**
     * Marks every category group for loading and binds a new MessageCenter with id 1130000 to the
     * caller's binder when one is given. It inflates the layout and adds it before initViews,
     * because initViews looks some views up through this view rather than through rootLayout.
     */
    @SuppressLint("InflateParams")
    protected MyGameView(Context context, PagerActivity activity,
            MessageBinder msgBinder) {
        this(context);
        mActivity = activity;
        mContext = context;

        categoryFlags.loadFirst = true;
        categoryFlags.loadSecond = true;
        categoryFlags.loadThird = true;
        categoryFlags.loadFourth = true;
        categoryFlags.loadFifth = true;

        messageCenter = new MessageCenter(context, 1130000);
        if (msgBinder != null)
            msgBinder.bind(messageCenter);
        messageCenter.setActive(1);

        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.view_app_display_ftud, null);
        addView(rootLayout);

        initViews();
    }

    /**
     * Shows the banner header. headerVisible turns repeat calls into no-ops and, with hideHeader,
     * keeps the flag in step with the view; nothing happens before initViews has set appList and
     * headerPanel.
     */
    final void showHeader() {
        if (appList != null && headerPanel != null && headerVisible == false) {
            headerVisible = true;
            headerPanel.setVisibility(View.VISIBLE);
        }
    }

    final void hideHeader() {
        if (appList != null && headerPanel != null && headerVisible) {
            headerVisible = false;
            headerPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the category grid with four columns, centred at 680 dp wide, and sends item clicks
     * to CategoryItemClickListener. overlayMode picks the path: 1 shows both overlays and
     * continues, 0 hides them and returns before any layout work, and any other value leaves the
     * overlays alone but still builds the grid. Modes 0 and 1 refresh the selected tab item, so
     * currentTab must be a valid tab index then.
     */
    final void setupGrid() {
        gridPanel = (RelativeLayout) rootLayout.findViewById(R.id.rl_grid);
        overlayLeft = (RelativeLayout) rootLayout.findViewById(R.id.rl_blank);
        overlayRight = (RelativeLayout) rootLayout.findViewById(R.id.rl_blank1);
        gridView = (GridView) rootLayout.findViewById(R.id.grid);

        // Raises the left overlay above its siblings so that it receives touches first.
        overlayLeft.bringToFront();
        if (overlayMode == 1) {
            overlayLeft.setVisibility(View.VISIBLE);
            overlayRight.setVisibility(View.VISIBLE);
            tabView.overlayMode = 1;
            ((TabItemView) tabView.getTabViews().get(currentTab)).refresh();
        } else if (overlayMode == 0) {
            tabView.overlayMode = 0;
            ((TabItemView) tabView.getTabViews().get(currentTab)).refresh();
            overlayLeft.setVisibility(View.GONE);
            overlayRight.setVisibility(View.GONE);
            return;
        }
        gridPanel.setGravity(Gravity.CENTER);

        overlayLeft.setOnTouchListener(new HeaderTouchListener(this));
        overlayRight.setOnTouchListener(new FooterTouchListener(this));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlayLeft
                .getLayoutParams();
        params.width = DisplayUtils.dpToPx(getContext(), 680.0F);
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        overlayLeft.setLayoutParams(params);

        // An alpha of 40 out of 255 leaves both overlay backgrounds mostly see-through.
        overlayLeft.getBackground().setAlpha(40);
        overlayRight.getBackground().setAlpha(40);

        params = (RelativeLayout.LayoutParams) gridPanel.getLayoutParams();
        params.width = DisplayUtils.dpToPx(getContext(), 680.0F);
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gridPanel.setLayoutParams(params);

        // A transparent selector hides the default highlight on grid items.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(4);
        gridView.setGravity(Gravity.CENTER);
        gridView.setPadding(0, DisplayUtils.dpToPx(getContext(), 10), 0,
                DisplayUtils.dpToPx(getContext(), 10));

        RelativeLayout.LayoutParams gridPrms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridPrms.topMargin = DisplayUtils.dpToPx(getContext(), 10);
        gridPrms.leftMargin = DisplayUtils.dpToPx(getContext(), 5);
        gridPrms.addRule(RelativeLayout.CENTER_IN_PARENT);
        gridView.setLayoutParams(gridPrms);
        gridView.setVerticalSpacing(DisplayUtils.dpToPx(getContext(), 30));
        gridView.setOnItemClickListener(new CategoryItemClickListener(this));

        gridAdapter = new GameGridAdapter(this, AppManager.getInstance()
                .getCategories());
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Builds the screen in an order that later steps rely on. The list must exist before the
     * header is added to it, setupHeader must find bannerPager before bindListeners attaches touch
     * handling to it, and the dot container must exist before setupBanner fills it. It also
     * creates the loading dialog, the hidden settings panel, the four tab entries and the per-tab
     * message objects.
     */
    private void initViews() {
        progressDialog = new ProgressBarView(mContext);
        // The user can't dismiss the loading dialog; handleResult does.
        progressDialog.setCancelable(false);
        progressDialog.setMessageRes(R.string.app_display_loading);

        RelativeLayout panel = (RelativeLayout) rootLayout
                .findViewById(R.id.app_display_banner_view);

        settingView = new SettingView(mContext, mActivity, 0, messageCenter);
        // Settings start hidden but laid out inside the banner area; pauseSetting and
        // onBackPressed toggle them off again.
        settingView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        settingView.setLayoutParams(prms);
        panel.addView(settingView);

        errorPanel = (LinearLayout) rootLayout
                .findViewById(R.id.ll_status_display);
        errorText = (TextView) rootLayout
                .findViewById(R.id.tv_app_display_status);
        retryPanel = (LinearLayout) rootLayout
                .findViewById(R.id.ll_status_switch);

        appList = (ListView4App) rootLayout
                .findViewById(R.id.lv_app_display_ftud);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) appList
                .getLayoutParams();
        params.width = DisplayUtils.dpToPx(mContext, 680.0F);
        appList.setLayoutParams(params);
        appList.setDividerHeight(DisplayUtils.dpToPx(mContext, 5));

        searchView = (SearchView) rootLayout.findViewById(R.id.app_search_view);
        searchView.setOnCloseClickedListener(new SearchTextListener(this));

        ImageView icon = (ImageView) rootLayout
                .findViewById(R.id.rl_app_display_status_small);
        params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        params.width = DisplayUtils.dpToPx(mContext, 205);
        params.height = DisplayUtils.dpToPx(mContext, 128);
        icon.setLayoutParams(params);

        RelativeLayout retryBtn = (RelativeLayout) rootLayout
                .findViewById(R.id.rl_status_switch);
        retryBtn.setOnClickListener(new RetryClickListener(this));

        statusText = (TextView) rootLayout
                .findViewById(R.id.tv_app_display_statu);
        params = (RelativeLayout.LayoutParams) statusText.getLayoutParams();
        params.topMargin = DisplayUtils.dpToPx(mContext, 20);
        statusText.setLayoutParams(params);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                DisplayUtils.spToPx(mContext, 30));

        titleView = (MainTitleView) rootLayout
                .findViewById(R.id.app_display_title);
        titleView.init(mActivity, 0, messageCenter);
        titleView.setSettingView(settingView);
        titleView.setOnSearchClickListener(new TitleCallback(this));
        titleView.showSearchLayout();
        titleView.setOnSettingClickListener(new TitleCallbackTwo(this));

        // Found through this view, which works because the constructor added rootLayout before
        // calling initViews.
        emptyPanel = (RelativeLayout) findViewById(R.id.app_empty_layout_main_content);
        params = (RelativeLayout.LayoutParams) emptyPanel.getLayoutParams();
        params.width = DisplayUtils.dpToPx(mContext, 680.0F);
        params.height = DisplayUtils.dpToPx(mContext, 160.0F);
        emptyPanel.setLayoutParams(params);
        emptyPanel.setOnClickListener(new AdClickListener(this));

        emptyText = (TextView) findViewById(R.id.app_name);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                DisplayUtils.spToPx(mContext, 30));
        emptyText.setText(getResources().getString(R.string.empty_info));

        GameSearchManager.getInstance().addListener(new SearchManagerCallback(this));

        tabView = (TabView) rootLayout.findViewById(R.id.app_tab_view);
        params = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
        params.height = DisplayUtils.dpToPx(mContext, 144.0F);
        tabView.setLayoutParams(params);

        // Four tab entries with the same icons; their count matches the four tab constants and the
        // four MessageCenter objects below.
        ArrayList tabInfo = new ArrayList();
        TabInfo ti = new TabInfo();
        ti.normalRes = R.drawable.ic_tab01;
        ti.selectedRes = R.drawable.ic_tab01_bold;
        tabInfo.add(ti);

        ti = new TabInfo();
        ti.normalRes = R.drawable.ic_tab01;
        ti.selectedRes = R.drawable.ic_tab01_bold;
        tabInfo.add(ti);

        ti = new TabInfo();
        ti.normalRes = R.drawable.ic_tab01;
        ti.selectedRes = R.drawable.ic_tab01_bold;
        tabInfo.add(ti);

        ti = new TabInfo();
        ti.normalRes = R.drawable.ic_tab01;
        ti.selectedRes = R.drawable.ic_tab01_bold;
        tabInfo.add(ti);

        tabView.setData(mContext, tabInfo, this);
        tabView.setOnTabClickListener(new TabSelectListener(this));

        // Handlers for the four tab message ids, all active from the start.
        msgTabAll = new FeatureMessage(this, mContext, 1130100);
        msgTabAll.setActive(1);
        messageCenter.register(msgTabAll);

        msgTabSecond = new RankMessage(this, mContext, 1130200);
        msgTabSecond.setActive(1);
        messageCenter.register(msgTabSecond);

        msgTabThird = new RecommendMessage(this, mContext, 1130300);
        msgTabThird.setActive(1);
        messageCenter.register(msgTabThird);

        msgTabFourth = new SearchMessage(this, mContext, 1130400);
        msgTabFourth.setActive(1);
        messageCenter.register(msgTabFourth);

        // One MessageCenter per tab index goes into tabMessages. Only the first starts active, and
        // selectTab later switches which one is.
        MessageCenter msgCntr = new MessageCenter(mContext, 1130400);
        msgCntr.setActive(1);
        messageCenter.register(msgCntr);
        tabMessages.add(msgCntr);

        msgCntr = new MessageCenter(mContext, 1130500);
        msgCntr.setActive(0);
        messageCenter.register(msgCntr);
        tabMessages.add(msgCntr);

        msgCntr = new MessageCenter(mContext, 1130600);
        msgCntr.setActive(0);
        messageCenter.register(msgCntr);
        tabMessages.add(msgCntr);

        msgCntr = new MessageCenter(mContext, 1130700);
        msgCntr.setActive(0);
        messageCenter.register(msgCntr);
        tabMessages.add(msgCntr);

        setupMessages();
        // Pull-to-refresh starts off; selectTab turns it on for tabs whose flagTable column 3 is
        // 1.
        appList.setPullRefreshEnabled(false);
        appList.setRefreshListener(this);
        retryPanel.setOnClickListener(this);

        setupHeader();
        bindListeners();

        // Banners come from AppManager; the header must already exist because setupBanner fills
        // bannerPager and dotContainer.
        bannerList = AppManager.getInstance().getBanners();
        setupBanner();
    }

    /**
     * Tab 0 gets one empty message and every other tab gets the second.
     */
    final void showEmptyHint() {
        if (emptyPanel != null && emptyText != null) {
            emptyPanel.setVisibility(View.VISIBLE);
            if (currentTab == 0) {
                emptyText.setText(getResources().getString(R.string.empty_info));
            } else {
                emptyText
                        .setText(getResources().getString(R.string.empty_info2));
            }
        }
    }

    final void hideEmptyHint() {
        if (emptyPanel != null && emptyText != null) {
            emptyPanel.setVisibility(View.GONE);
            emptyText.setText("");
        }
    }

    /**
     * In crack mode the bar stays hidden, matching onStateChanged, which hides it in that mode.
     */
    final void showTabBar() {
        if (ConfigManager.getInstance().isCrackMode()) {
            return;
        }

        if (tabView != null) {
            tabView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the selected tab to a code: tab 0 gives 3, tab 3 gives 4, tab 2 gives 5 and tab 1 gives
     * 6. Any other value, such as -1 before a tab is chosen, falls back to 3.
     */
    final int getTabCode() {
        int tabCode = 3;
        if (currentTab != TAB_ALL_APPS) {
            if (currentTab == TAB_RCMD) {
                tabCode = 4;
            } else if (currentTab == TAB_CRACK) {
                tabCode = 5;
            } else if (currentTab == TAB_SEC) {
                tabCode = 6;
            }
        }
        return tabCode;
    }

    @Override
    public BaseAdapter getAdapter() {
        return getAppAdapter();
    }

    private void showListPanel() {
        appList.setVisibility(View.VISIBLE);
        retryPanel.setVisibility(View.GONE);
        errorPanel.setVisibility(View.GONE);
    }

    /**
     * Sets the status message from the numeric string resource only when the my-apps list is
     * empty, and ends the loading state either way.
     */
    private void updateStatusText() {
        if (statusText != null
                && AppManager.getInstance().getMyApps().size() == 0) {
            statusText.setText(getResources().getString(2131296661));
        }
        loading = false;
    }

    /**
     * Builds the carousel pages from bannerList. With more than one banner, a copy of the last
     * banner goes in front and a copy of the first at the end, so three banners give five pages:
     * last, 0, 1, 2, first; the edge copies get their own click listeners. One banner gives a
     * single page and no dots, and none gives nothing. The loop writes dots[0] to dots[n-1], so
     * dots must already be sized to bannerList.
     */
    @SuppressLint("InflateParams")
    private void buildBanner() {
        ImageView imageView;

        LayoutInflater inflater = mActivity.getLayoutInflater();

        if (bannerList.size() > 1) {
            View ll = inflater.inflate(R.layout.adapter_banner, null);

            imageView = (ImageView) ll.findViewById(R.id.banner_image);
            imageView.setOnClickListener(new BannerPrevListener(this));

            BannerInfo info = (BannerInfo) bannerList
                    .get(bannerList.size() - 1);
            loadBannerImage(imageView, info.imageUrl, info.fileName, info.version);
            bannerViews.add(ll);
        }

        BannerInfo info;
        for (int i = 0; i < bannerList.size(); i++) {
            View ll = inflater.inflate(R.layout.adapter_banner, null);
            imageView = (ImageView) ll.findViewById(R.id.banner_image);
            imageView.setOnClickListener(new BannerItemListener(this));

            info = (BannerInfo) bannerList.get(i);
            loadBannerImage(imageView, info.imageUrl, info.fileName, info.version);
            bannerViews.add(ll);
        }

        if (bannerList.size() > 1) {
            View ll = inflater.inflate(R.layout.adapter_banner, null);

            imageView = (ImageView) ll.findViewById(R.id.banner_image);
            imageView.setOnClickListener(new BannerNextListener(this));

            info = (BannerInfo) bannerList.get(0);
            loadBannerImage(imageView, info.imageUrl, info.fileName, info.version);
            bannerViews.add(ll);
        }

        // Removes the old dots so that a rebuild doesn't add a second set.
        if (dotContainer != null) {
            dotContainer.removeAllViews();
        }
        if (bannerList.size() > 1) {
            // Each dot is 20 by 4 pixels with 4-pixel side margins; the first starts in the on
            // state to match the first real banner.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 4);
            mParams.leftMargin = 4;
            mParams.rightMargin = 4;
            for (int i = 0; i < bannerList.size(); i++) {
                dots[i] = new ImageView(mContext);
                dots[i].setLayoutParams(mParams);
                if (i == 0) {
                    dots[i].setBackgroundResource(R.drawable.ic_tab_on);
                } else {
                    dots[i].setBackgroundResource(R.drawable.ic_tab_off);
                }
                if (dotContainer != null)
                    dotContainer.addView(dots[i]);
            }
        }
    }

    /**
     * initAdapter must run before the list listeners are attached, and bannerPager exists only
     * after setupHeader. Touches on the pager and the root layout go to onTouch.
     */
    private void bindListeners() {
        initAdapter();
        appList.setOnItemClickListener(new AppItemClickListener(this));
        appList.setOnScrollListener(new AppScrollListener(this));
        appList.setOnTouchListener(new AppListTouchListener(this));
        if (bannerPager != null)
            bannerPager.setOnTouchListener(this);
        rootLayout.setOnTouchListener(this);
    }

    /**
     * Inflates the banner header and adds it as the list's header view, so it scrolls with the
     * games. The panel is sized to 366 dp, with the pager at 340 dp inside it.
     */
    @SuppressLint("InflateParams")
    private void setupHeader() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.header_view, null);
        appList.addHeaderView(layout);

        headerPanel = (RelativeLayout) layout.findViewById(R.id.ll_banner);
        RelativeLayout.LayoutParams headPrms = (RelativeLayout.LayoutParams) headerPanel
                .getLayoutParams();
        headPrms.height = DisplayUtils.dpToPx(mContext, 366.0F);
        headPrms.topMargin = DisplayUtils.dpToPx(mContext, 5);
        headerPanel.setLayoutParams(headPrms);

        bannerPager = (ViewPager) layout.findViewById(R.id.lay_banner);
        headPrms = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        headPrms.height = DisplayUtils.dpToPx(mContext, 340.0F);
        bannerPager.setLayoutParams(headPrms);

        dotContainer = (ViewGroup) layout.findViewById(R.id.dots_group);
        headPrms = (RelativeLayout.LayoutParams) dotContainer.getLayoutParams();
        headPrms.leftMargin = DisplayUtils.dpToPx(mContext, 20);
        dotContainer.setLayoutParams(headPrms);
    }

    /**
     * Points the list adapter at the AppManager list for the current state: every app in show-all
     * mode, type 1 for tab 0, the my-apps list for tab 3, type 7 for tab 1 and the featured list
     * for tab 2. On tab 3 it also starts a background load when flagTable column 4 is set and the
     * type-4 list is empty. On tab 2 it shows an empty hint whose text depends on crack mode. Any
     * other tab value, including -1, leaves the adapter unchanged.
     */
    public final void refreshData() {
        if (showAllMode) {
            appAdapter.setData(AppManager.getInstance().getAllApps());
            appAdapter.notifyDataSetChanged();
        } else {
            if (currentTab == TAB_ALL_APPS) {
                appAdapter.setData(AppManager.getInstance().getAppsByType(1));
                appAdapter.notifyDataSetChanged();
            } else if (currentTab == TAB_RCMD) {
                if (TabConfig.flagTable[currentTab][4] == 1) {
                    if (currentTab == TAB_CRACK) {

                    }

                    // Loads only when the type-4 list exists but is empty, so returning to the tab
                    // with games already loaded does not fetch again. The keyword comes from the
                    // selected category, which must exist.
                    if (progressDialog != null
                            && AppManager.getInstance().getAppsByType(
                                    QUERY_NEW_APP) != null
                            && AppManager.getInstance()
                                    .getAppsByType(QUERY_NEW_APP).size() <= 0) {
                        progressDialog.show();
                        MyGameView$LoadAppTask task = new MyGameView$LoadAppTask(this, QUERY_NEW_APP,
                                ((GameCategory) AppManager.getInstance()
                                        .getCategories().get(selectedIndex)).keyword);
                        // queryApps never reads these three nulls.
                        task.execute(new Void[] { null, null, null });
                    }
                }
                appAdapter.setData(AppManager.getInstance().getMyApps());
                appAdapter.notifyDataSetChanged();
            }

            if (currentTab == TAB_SEC) {
                appAdapter.setData(AppManager.getInstance().getAppsByType(
                        QUERY_HOT_RECOMMEND));
                appAdapter.notifyDataSetChanged();
            } else if (currentTab == TAB_CRACK) {
                appAdapter.setData(AppManager.getInstance().getFeaturedApps());
                if (AppManager.getInstance().getFeaturedApps() == null
                        || AppManager.getInstance().getFeaturedApps().size() == 0) {
                    if (emptyPanel != null) {
                        emptyPanel.setVisibility(View.VISIBLE);
                    }
                    if (emptyText != null) {
                        if (ConfigManager.getInstance().isCrackMode()) {
                            emptyText
                                    .setText(getResources().getString(
                                            R.string.crack_info_google));
                        } else {
                            emptyText
                                    .setText(getResources().getString(
                                            R.string.crack_info));
                        }
                    }
                } else {
                    emptyPanel.setVisibility(View.GONE);
                }
                appAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Runs on the load task's background thread. Only source 4 fetches: a page of up to 20 games
     * for the category, from offsetFree or offsetPaid depending on AppManager's query type; any
     * other source fetches nothing. Each game is marked 3001, or 3003 while a download of it runs,
     * or 3004 when it is installed and launchable. The page is then appended to AppManager's
     * shared search results and the offset is advanced. It returns 190 in every case.
     */
    synchronized int queryApps(int querySource, String category) {
        ArrayList apps = null;
        if (querySource == QUERY_NEW_APP) {
            if (AppManager.getInstance().getQueryType() == 0) {
                apps = AppQueryHelper.getInstance().query(QUERY_PAGE_SIZE,
                        offsetFree, AppManager.getInstance().getQueryType(),
                        category);
            } else {
                apps = AppQueryHelper.getInstance().query(QUERY_PAGE_SIZE,
                        offsetPaid, AppManager.getInstance().getQueryType(),
                        category);
            }
        }

        if (apps != null && apps.size() != 0) {

            Map map = AppManager.getInstance().getComponentMap(
                    TelviTra.getInstance());
            for (int i = 0; i < apps.size(); i++) {
                GameInfo app = (GameInfo) apps.get(i);
                // Starts from the not-installed status; later checks may raise it to 3003 or 3004.
                app.status = 3001;
                app = AppManager.getInstance().resolveGame(app);

                String appUrl = DownloadManager.getInstance().isDownloading(
                        DisplayUtils.getGameKey(app));
                // A non-empty result means DownloadManager has a download under this game's key.
                if (!TextUtils.isEmpty(appUrl)) {
                    app.status = 3003;
                }

                int t = AppUtils.getInstalledStatus(app.packageName);
                // Installed-state checks run only when the device's installed status equals the
                // game's installStatus.
                if (querySource == QUERY_NEW_APP && map != null && app != null
                        && t == app.installStatus) {
                    ComponentName component = (ComponentName) (map)
                            .get(app.packageName);

                    if (component != null) {
                        // When the same version is installed, the game is marked launchable and
                        // takes its icon, launch class and installed version from the device.
                        if (AppUtils.getVersionCode(app.packageName) == app.versionCode) {
                            app.status = 3004;
                            app.iconPath = AppUtils.getAppIconPath(app.packageName);
                            app.launchClass = component.getClassName();
                            app.launchPackage = component.getPackageName();
                            app.installedVersion = AppUtils
                                    .getInstalledVersion(app.packageName);
                            app.downloadProgress = 0;
                        } else {
                            // With a different version, the game still counts as installed when
                            // the signature hash matches and the string that
                            // DisplayUtils.showToast returns for the package equals the game name,
                            // ignoring case.
                            String installUser = DisplayUtils
                                    .showToast(app.packageName);
                            if (app.signatureHash == AppUtils
                                    .getSignatureHash(app.packageName)) {
                                if (!TextUtils.isEmpty(installUser)
                                        && installUser
                                                .equalsIgnoreCase(app.appName)) {
                                    app.status = 3004;
                                    app.iconPath = AppUtils
                                            .getAppIconPath(app.packageName);
                                    app.launchClass = component.getClassName();
                                    app.launchPackage = component
                                            .getPackageName();
                                    app.downloadProgress = 0;
                                }
                            }
                        }
                    }

                    // needsUpdate is 1 only when a minimum version is set and the installed one is
                    // lower, e.g. minimum 12 with 10 installed; a minimum of 0 always gives 0.
                    int installedVer = AppUtils.getInstalledVersion(app.packageName);
                    if (app.minVersion > 0 && installedVer < app.minVersion) {
                        app.needsUpdate = 1;
                    } else {
                        app.needsUpdate = 0;
                    }
                }
            }

            if (querySource == QUERY_NEW_APP) {
                if (apps.size() > 0) {
                    ArrayList results = AppManager.getInstance().getSearchResults();
                    // Locks the shared list; handleResult clones and clears it under the same lock
                    // on the UI thread.
                    synchronized (results) {
                        results.addAll(apps);
                    }
                }
                // Advances the offset of the active query type by the number of games received,
                // e.g. a page of 20 moves offsetFree from 40 to 60.
                if (AppManager.getInstance().getQueryType() == 0) {
                    offsetFree += apps.size();
                } else {
                    offsetPaid += apps.size();
                }
            }
        }

        return MSG_APP_LOADED;
    }

    /**
     * Runs on the UI thread after a load. It clears the status text and dismisses the loading
     * dialog only while attached. Status 190 with query 4 moves AppManager's search results into
     * the my-apps list; status 193 only updates the status text.
     */
    void handleResult(int result, int query) {
        if (statusText != null) {
            statusText.setText("");
        }
        if (progressDialog != null && attached)
            progressDialog.dismiss();

        ArrayList source = null;
        switch (result) {
        case MSG_APP_LOADED:
            showListPanel();

            String icons = "";

            if (query == QUERY_NEW_APP) {
                source = AppManager.getInstance().getSearchResults();
            }
            if (source != null && source.size() > 0) {
                ArrayList lst;
                synchronized (source) {
                    // Copies and clears under the lock, so a page that queryApps appends later is
                    // neither lost nor merged twice.
                    lst = (ArrayList) source.clone();
                    if (query == QUERY_NEW_APP) {
                        AppManager.getInstance().getSearchResults().clear();
                    }
                }
                // Joins version codes with '#', e.g. codes 5 and 7 give "5#7#". Any non-null item
                // makes the string at least two characters long, so the cache write runs.
                for (int i = 0; i < lst.size(); i++) {
                    GameInfo item = (GameInfo) (lst.get(i));
                    if (item != null) {
                        icons += item.versionCode + "#";
                    }
                }

                if (icons.length() > 1) {
                    CacheWriteTask writer = new CacheWriteTask(this, icons);
                    DisplayUtils.runInBackground(writer);
                }

                mergeResults(result, lst, query);
            }

            break;
        case MSG_LOAD_ERROR:
            updateStatusText();
            break;
        default:
            break;
        }

    }

    /**
     * Adds each game that the my-apps list doesn't already contain (by contains), so a repeated
     * page adds no duplicates. The adapter is refreshed only while tab 3 is showing, and loading
     * is cleared whatever the input.
     */
    private void mergeResults(int result, ArrayList moreApps, int query) {
        if (moreApps != null && query == QUERY_NEW_APP) {
            for (GameInfo assetItem : (ArrayList<GameInfo>) moreApps) {
                if (!AppManager.getInstance().getMyApps().contains(assetItem))
                    AppManager.getInstance().getMyApps().add(assetItem);
            }

            if (result == MSG_APP_LOADED) {
                if (currentTab == TAB_RCMD) {
                    appAdapter.setData(AppManager.getInstance().getMyApps());
                    appAdapter.notifyDataSetChanged();
                }
            }
        }
        loading = false;
    }

    /**
     * Asks FileUtils for the banner bitmap and flags it as new when the banner's version is above
     * the one stored for fileName, e.g. version 3 over a stored 2. A bitmap returned at once is
     * shown immediately; BannerImageCallback is handed the view, version and file name for the
     * asynchronous case.
     */
    private void loadBannerImage(ImageView img, String url, String fileName,
            int version) {
        boolean isNew = false;

        if (version > UserSession.getLocalVersion(fileName)) {
            isNew = true;
        }

        Bitmap bitmap = FileUtils.loadBitmapAsync(url, fileName, isNew, true,
                new BannerImageCallback(this, isNew, fileName, version, img));

        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }
    }

    /**
     * Switches to the given tab and applies its flagTable row. Column 1 shows the header, column 2
     * loads all five category groups instead of the first two, column 3 enables pull-to-refresh,
     * and column 4 lets an empty type-4 list start a load. currentTab is set first because
     * refreshData and the search view read it. Only the tab's own MessageCenter stays active, and
     * it gets an AddFriendMessage when the tab shows a red dot.
     */
    final void selectTab(int index) {
        currentTab = index;
        hideEmptyHint();
        tabView.setSelectedIndex(currentTab);
        if (searchView != null)
            searchView.setType(currentTab);

        int size = tabMessages.size();
        for (int i = 0; i < size; i++) {
            MessageCenter msgCntr = (MessageCenter) tabMessages.get(i);
            if (msgCntr == null)
                continue;

            if (index == i) {
                msgCntr.setActive(1);
                if (tabView != null && tabView.isTabRedDotShown(index)) {
                    msgCntr.post(new AddFriendMessage());
                }
            } else {
                msgCntr.setActive(0);
            }
        }

        if (TabConfig.flagTable[index][1] == 1) {
            showHeader();
        } else {
            hideHeader();
        }

        if (TabConfig.flagTable[index][2] == 1) {
            categoryFlags.loadFirst = true;
            categoryFlags.loadSecond = true;
            categoryFlags.loadThird = true;
            categoryFlags.loadFourth = true;
            categoryFlags.loadFifth = true;
        } else {
            categoryFlags.loadFirst = true;
            categoryFlags.loadSecond = true;
            categoryFlags.loadThird = false;
            categoryFlags.loadFourth = false;
            categoryFlags.loadFifth = false;
        }

        if (TabConfig.flagTable[index][3] == 1) {
            appList.setPullRefreshEnabled(true);
        } else {
            appList.setPullRefreshEnabled(false);
        }

        if (TabConfig.flagTable[index][4] == 1) {
            if (currentTab == TAB_RCMD) {

            }

            if (progressDialog != null
                    && AppManager.getInstance().getAppsByType(QUERY_NEW_APP) != null
                    && AppManager.getInstance().getAppsByType(QUERY_NEW_APP).size() <= 0) {
                progressDialog.show();
                MyGameView$LoadAppTask task = new MyGameView$LoadAppTask(this, QUERY_NEW_APP,
                        ((GameCategory) AppManager.getInstance().getCategories()
                                .get(selectedIndex)).keyword);
                task.execute(new Void[] { null, null, null });
            }
        }

        if (statusText != null) {
            statusText.setText("");
        }

        refreshData();

        // Closes any open search on every tab switch.
        searchView.close();
    }

    /**
     * A click on the retry panel swaps it for the status panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_status_switch:
            retryPanel.setVisibility(View.GONE);
            errorPanel.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Checks the game's MD5 through CheckAppMd5Task before acting. Games with upgrade info use
     * Md5FailCallback and the others Md5PassCallback; each callback holds the card and the item.
     */
    final void verifyAndDownload(CardInfo card, GameInfo item) {
        if (item.upgradeInfo == null) {
            CheckAppMd5Task task = new CheckAppMd5Task(mActivity, AppQueryHelper.toTile(item),
                    new Md5PassCallback(this, card, item), true);
            task.execute(new Void[] { null, null, null });
        } else {
            CheckAppMd5Task task = new CheckAppMd5Task(mActivity, AppQueryHelper.toTile(item),
                    new Md5FailCallback(this, card, item), true);
            task.execute(new Void[] { null, null, null });
        }
    }

    /**
     * Reports a cancel event for tabs 0 and 2 only, then lets the activity cancel the download.
     */
    final void cancelDownload(CardInfo card, GameInfo item) {
        if (currentTab == TAB_ALL_APPS) {
            StatsUtils.reportEvent("dlgame_cancel", item.packageName);
        } else if (currentTab == TAB_CRACK) {
            StatsUtils.reportEvent("crack_dlgame_cancel", item.packageName);
        }

        mActivity.cancelDownload(card, item);
    }

    /**
     * Uses the upgrade entry when there is one. An installed package (installed version above 0)
     * goes through the activity's prompt; otherwise the download starts directly. Each path
     * reports its own event.
     */
    final void startDownload(CardInfo card, GameInfo item) {
        if (item.upgradeInfo != null) {
            item = item.upgradeInfo;
        }

        if (AppUtils.getInstalledVersion(item.packageName) > 0) {
            StatsUtils.reportEvent("dlgame", item.packageName);
            mActivity.promptBeforeDownload(card, item);
        } else {
            StatsUtils.reportEvent("crack_dlgame", item.packageName);
            mActivity.beginDownload(card, item);
        }

        if (item.downloadUrl != null) {
            // Reports only the path after the host: substring(pos + 4) keeps everything from the
            // slash after .com. When .com/ is not found at an index above 0, the whole URL is
            // reported.
            int pos = item.downloadUrl.indexOf(".com/");
            if (pos > 0) {
                StatsUtils.reportUrl("dlurl_"
                        + Uri.encode(item.downloadUrl.substring(pos + 4)));
            } else {
                StatsUtils.reportUrl("dlurl_" + Uri.encode(item.downloadUrl));
            }
        }
    }

    /**
     * Replaces the list with the retry panel and the network error text.
     */
    @Override
    public void showLoadFailed() {
        errorText.setText(R.string.error_network);

        errorPanel.setVisibility(View.GONE);
        retryPanel.setVisibility(View.VISIBLE);
        appList.setVisibility(View.GONE);
        listVisible = false;
    }

    /**
     * Pull-to-refresh loads the next page only on tab 3, using the selected category's keyword; on
     * other tabs it does nothing.
     */
    @Override
    public void onRefresh() {
        if (currentTab == TAB_RCMD) {
            new MyGameView$LoadAppTask(this, QUERY_NEW_APP,
                    ((GameCategory) AppManager.getInstance().getCategories()
                            .get(selectedIndex)).keyword).execute(new Void[] {
                    null, null, null });
        }
    }

    @Override
    public void updateSettingImage(Bitmap bitmap) {
        settingView.setThumbnail(bitmap);
    }

    @Override
    public void onInstall(CardInfo card, GameInfo item) {
        startDownload(card, item);
    }

    @Override
    public void setBannerList(ArrayList data) {
        bannerList = data;
    }

    @Override
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    @Override
    public void pauseSetting() {
        if (settingView.isVisible()) settingView.toggle();
    }

    @Override
    public void onOpen(CardInfo card, GameInfo item) {
        cancelDownload(card, item);
    }

    @Override
    public void onPauseView() {
        super.onPauseView();
    }

    /**
     * Returns true when back was used here: closing settings, or stepping the web view back when
     * it can go back and its history index is above 1. At index 1 or below, or when neither is
     * shown, it returns false so the caller handles back.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = true;

        if (settingView.isVisible()) {
            settingView.toggle();
        } else if (webView != null && webView.getVisibility() == View.VISIBLE) {
            WebBackForwardList list = webView.copyBackForwardList();
            if (webView.canGoBack() && list != null
                    && list.getCurrentIndex() > 1) {
                webView.goBack();
            } else {
                consumed = false;
            }
        } else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    public void onUpdate(CardInfo card, GameInfo item) {
        verifyAndDownload(card, item);
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
    }

    /**
     * Reloads the title's user data and queues message 195 after hideDelay.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        refreshTitle();
        if (delayHandler != null) {
            delayHandler.sendEmptyMessageDelayed(195, hideDelay);
        }
    }

    @Override
    public void onDelete(CardInfo card, GameInfo item) {
        mActivity.promptBeforeLaunch(card, item);
    }

    @Override
    public boolean isSettingShown() {
        return settingView.isVisible();
    }

    @Override
    public void closeSetting() {
        settingView.resetThumbnail();
    }

    /**
     * Outside crack mode, the tab bar is shown and tab 0 is picked only when currentTab is still
     * -1, so later calls keep the user's tab. In crack mode, tab 2 is forced on every call and the
     * bar is hidden.
     */
    @Override
    public void onStateChanged() {
        super.onStateChanged();

        if (!ConfigManager.getInstance().isCrackMode()) {
            showTabBar();
            if (currentTab < 0) {
                selectTab(TAB_ALL_APPS);
            }
        } else {
            selectTab(TAB_CRACK);
            hideTabBar();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void refreshTitle() {
        titleView.loadUserData();
    }

    public void hideTabBar() {
        if (tabView != null) {
            tabView.setVisibility(View.GONE);
        }
    }

    /**
     * Rewinds paging: both offsets, the selected category and AppManager's cursor (with the list
     * tab 3 shows). Tab 3's count then shows the first category's count, so the category list must
     * not be empty. It waits for a page queryApps is fetching, so that page is cleared with the
     * rest and the offsets stay those of the list.
     */
    @Override
    public synchronized void resetLoadState() {
        super.resetLoadState();

        offsetFree = 0;
        offsetPaid = 0;

        selectedIndex = 0;
        AppManager.getInstance().resetCursor();
        ((TabItemView) tabView.getTabViews().get(3))
                .setCount(((GameCategory) AppManager.getInstance()
                        .getCategories().get(selectedIndex)).count);
    }

    /**
     * Rebuilds the banner pages from bannerList. dots is sized before buildBanner writes into it,
     * and bannerViews is cleared and refilled as the same list object that the adapter was created
     * with on the first call. The pager gets the adapter, AppManager's saved index and a page
     * listener only when there is at least one banner.
     */
    @Override
    public void setupBanner() {
        int cnt = bannerList.size();
        dots = new ImageView[cnt];
        if (bannerViews == null) {
            bannerViews = new ArrayList();
        } else {
            bannerViews.clear();
        }

        buildBanner();

        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(bannerViews);
        }

        if (bannerList.size() > 0) {
            if (bannerPager != null) {
                bannerPager.setAdapter(bannerAdapter);
                bannerPager.setCurrentItem(AppManager.getInstance().getSavedBannerIndex());
                bannerPager.setOnPageChangeListener(new BannerPageListener(this, cnt));
            }
        }
    }

    /**
     * Queues message 195 after hideDelay on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (delayHandler != null) {
            delayHandler.sendEmptyMessageDelayed(195, hideDelay);
        }
        if (attached && bannerPager != null) {
            bannerPager.setCurrentItem(AppManager.getInstance()
                    .getSavedBannerIndex());
        }
        attached = true;
    }

    /**
     * Clearing attached stops handleResult from dismissing the dialog, and removing message 195
     * keeps it from arriving after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        delayHandler.removeMessages(195);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        // hold the delayed message while a finger is down, re-post it on release
        if (me.getAction() == 0 || me.getAction() == 2) {
            delayHandler.removeMessages(195);
        } else if (me.getAction() == 1) {
            delayHandler.sendEmptyMessageDelayed(195, hideDelay);
        }
        return super.onTouchEvent(me);
    }

    /**
     * Null until initAdapter has created the adapter.
     */
    @Override
    public ArrayList getCurrentList() {
        ArrayList lst = null;
        if (appAdapter != null) {
            lst = appAdapter.getData();
        }
        return lst;
    }

    @Override
    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    public GameListAdapter getAppAdapter() {
        return appAdapter;
    }

    @Override
    public ListView4App getAppList() {
        return appList;
    }

    @Override
    public ListViewFooter getListFooter() {
        return listFooter;
    }

    /**
     * Creates the adapter only once, starting on the type-1 list that tab 0 shows; later calls
     * keep the existing one.
     */
    @Override
    public void initAdapter() {
        if (appAdapter == null) {
            appAdapter = new GameListAdapter(this, AppManager.getInstance()
                    .getAppsByType(1));
            appList.setAdapter(appAdapter);
        }
    }

    /**
     * Both schedule methods post to uiHandler, so their runnables run on the thread that built the
     * view.
     */
    @Override
    public void scheduleRefresh() {
        uiHandler.post(new LoadMoreRunnable(this));
    }

    @Override
    public void scheduleReload() {
        if (appList != null) {
            uiHandler.post(new RefreshRunnable(this));
        }
    }

    @Override
    public void showListState() {
        appList.setVisibility(View.VISIBLE);
        retryPanel.setVisibility(View.GONE);
        errorPanel.setVisibility(View.GONE);
        listVisible = true;
    }

    /**
     * Shows the warning text and the retry panel when loadedApps is null or empty, and the list
     * otherwise.
     */
    @Override
    public void updateListState() {
        if (loadedApps == null || loadedApps.isEmpty()) {
            errorText.setText(R.string.error_warn);

            errorPanel.setVisibility(View.GONE);
            retryPanel.setVisibility(View.VISIBLE);
            appList.setVisibility(View.GONE);
            listVisible = false;
        } else {
            appList.setVisibility(View.VISIBLE);
            listVisible = true;
        }
    }
}
