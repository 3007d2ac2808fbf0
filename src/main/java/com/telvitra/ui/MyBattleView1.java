/*
 * Pager page that lists battle games and lets the user launch one. Showing or refreshing the page
 * sends a games request over HTTP. showBattles builds one BattleInfo per locally known game, or
 * four fixed ids when there are none, and posts the list to the view's handler for the adapter.
 * Download callbacks also post runnables to that handler. A settings panel laid over the content
 * is wired to the title bar and closed by back presses.
 */
package com.telvitra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvitra.AppDetailWebActivity;
import com.telvitra.PagerActivity;
import com.telvitra.R;
import com.telvitra.download.DownloadTask;
import com.telvitra.msg.MessageBinder;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.AppManager;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.ProgressTracker;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.util.ArrayList;

import unnamed.BattleInfo;
import unnamed.GameInfo;

public class MyBattleView1 extends PagerBaseView implements DownloadTask.TaskListener {
    static int modeNoNetwork;//1
    static int modeNotLoggedIn;//2
    static int modePending;//3
    BattleListAdapter adapter;
    Context context;
    private RelativeLayout contentLayout;
    /**
     * Created on the constructing thread, so every runnable posted here runs on that thread's
     * looper.
     */
    Handler handler;
    private ListView listView;
    ProgressTracker loader;
    SettingView settingView;
    BattleInfo battleInfo;
    GameInfo appInfo;
    PagerActivity pagerActivity;

    static {
        // These codes are what loadGames passes to showBattles as its mode.
        modeNoNetwork = 1;
        modeNotLoggedIn = 2;
        modePending = 3;
    }

    /**
     * Only sets defaults; the three-argument constructor chains here first so the handler exists
     * before anything posts to it.
     */
    protected MyBattleView1(Context context) {
        super(context);
        this.handler = new Handler();
        this.loader = null;
        this.battleInfo = null;
        this.appInfo = null;
    }

    /**
     * Registers the message center with the binder when one is given, then inflates the layout and
     * sizes the list. It lays a hidden settings panel over the content, wires the title bar to
     * that panel and attaches the adapter.
     */
    @SuppressLint({"InflateParams"})
    protected MyBattleView1(Context context, PagerActivity activity,
                            MessageBinder binder) {
        this(context);
        this.pagerActivity = activity;
        this.context = context;
        this.messageCenter = new MessageCenter(context, 1140000);
        if (binder != null) {
            binder.register(this.messageCenter);
        }
        this.contentLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(2130903121, null);
        this.listView = (ListView) this.contentLayout
                .findViewById(R.id.listView_base_view);
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) this.listView
                .getLayoutParams();
        // The list is 678dp wide, centered, with 18dp margins above and below.
        listParams.width = DisplayUtils.dpToPx(this.context, 678.0F);
        listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        listParams.topMargin = DisplayUtils.dpToPx(this.context, 18.0F);
        listParams.bottomMargin = DisplayUtils.dpToPx(this.context, 18.0F);
        this.listView.setLayoutParams(listParams);
        // setDivider resets the divider height, so the 18dp gap must be set after it.
        this.listView.setDivider(null);
        this.listView.setDividerHeight(DisplayUtils.dpToPx(this.context, 18.0F));
        RelativeLayout layout = (RelativeLayout) this.contentLayout
                .findViewById(R.id.contentLayout);
        DisplayUtils.applyBackground(layout, 2130837565, -8532760);
        this.settingView = new SettingView(this.context, this.pagerActivity,
                1, this.messageCenter);
        // The panel starts hidden and fills the content layout, covering the list when it is
        // shown.
        this.settingView.setVisibility(SettingView.INVISIBLE);
        RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.settingView.setLayoutParams(settingParams);
        layout.addView(this.settingView);
        this.titleView = (MainTitleView) this.contentLayout
                .findViewById(R.id.titleView);
        this.titleView.init(this.pagerActivity, 1, this.messageCenter);
        this.titleView.setSettingView(this.settingView);
        this.titleView.setOnSettingClickListener(new BattleTitleListener(this));
        setupPage();
        this.adapter = new BattleListAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setSelector(new ColorDrawable(getResources().getColor(
                2131099720)));
        addView(this.contentLayout);
    }

    /**
     * With no network or no login, the list for that mode is shown first, but in both cases the
     * request is still sent. The reply goes to BattleGamesCallback.
     */
    private void loadGames(Activity activity) {
        if (!AppUtils.isNetworkAvailable(this.context)) {
            showBattles(modeNoNetwork);
        } else if (!UserSession.isLoggedIn()) {
            showBattles(modeNotLoggedIn);
        }
        // All keys and most values are fixed; only the version, client type and user id vary
        // between calls.
        CommonHttp http = new CommonHttp();
        RequestParams params = new RequestParams();
        params.put(-2, "46");
        params.put(0, "3");
        params.put(3001, "" + AppUtils.getVersionCode());
        params.put(3000, "" + AppUtils.getClientType());
        params.put(1000, UserSession.getUserId());
        params.put(1, "gamesinfo");
        params.put(4000, "-1");
        params.put(6005, "-1");
        params.put(5000, "-1");
        params.put(6006, "-1");
        params.put(6007, "-1");
        params.put(6002, "-1");
        params.put(3, "-1");
        params.put(4, "-1");
        params.put(6, "-1");
        http.request(params, null, new BattleGamesCallback(this));
    }

    /**
     * Does nothing when info is null. Otherwise it starts the detail activity with request code 0,
     * passing the game, then either the battle or a launch mode of 0, plus type and handle. Type 4
     * is logged under a different event name.
     */
    final void openAppDetail(Activity activity, GameInfo info,
                             BattleInfo battleInfo, int type, int handle) {
        if (info != null) {
            Intent intent = new Intent(activity, AppDetailWebActivity.class);
            intent.putExtra("appinfo_data", info);
            if (battleInfo != null) {
                intent.putExtra("battleinfo_data", battleInfo);
            } else {
                intent.putExtra("launch_appdetail_mode", 0);
            }
            intent.putExtra("game_type", type);
            intent.putExtra("game_handle", handle);
            if (type == 4) {
                StatsUtils
                        .logEvent("crack_gamedetail", info.name);
            } else {
                StatsUtils.logEvent("gamedetail", info.name);
            }

            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * The checks run in order. An error text or flag shows the error dialog, and a needed network
     * prompt shows the network dialog. Only after both is the game id saved. When prompts are
     * available and enabled, a confirm dialog appears and its OK and cancel listeners handle the
     * launch; otherwise the game starts at once.
     */
    void startBattle(GameInfo info) {
        if (!TextUtils.isEmpty(DisplayUtils.getErrorText(this.context))
                || DisplayUtils.hasError(this.context)) {
            showErrorDialog();
        } else if (DisplayUtils.needsNetworkPrompt()) {
            showNetworkDialog();
        } else {
            AppUtils.saveLastGameId(this.context, info.id);
            if (!DisplayUtils.isPromptAvailable() || !UserSession.isPromptEnabled()) {
                AppManager.getInstance().launchGame(this.handler, this.pagerActivity, info, 2, 0);
                StatsUtils.logEvent("battlegame", "" + info.id);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this.context)
                        .create();
                alertDialog.show();
                // The layout is set after show, because show runs the AlertDialog's own content
                // setup, which would replace a layout set earlier.
                Window window = alertDialog.getWindow();
                window.setContentView(2130903067);
                Button okButton = (Button) window
                        .findViewById(R.id.battle_launch_dialog_ok);
                Button cancelButton = (Button) window
                        .findViewById(R.id.battle_launch_dialog_cancel);
                okButton.setOnClickListener(new BattleLaunchOkListener(this, alertDialog, info));
                cancelButton.setOnClickListener(new BattleLaunchCancelListener(this, info, alertDialog));
            }
        }
    }

    /**
     * Turns each known game into a BattleInfo holding only its id, keeping their order; games with
     * ids 7 and 9 give two items with gameId 7 and 9. The list reaches the adapter through a
     * runnable posted to the handler.
     */
    final void showBattles(int mode) {
        ArrayList<BattleInfo> list = new ArrayList<BattleInfo>();
        ArrayList<GameInfo> games = AppManager.getInstance().getGames(2);
        if (games == null || games.size() <= 0) {
            // fallback game ids when no games are available
            BattleInfo info = new BattleInfo();
            info.gameId = 47;
            list.add(info);
            info = new BattleInfo();
            info.gameId = 115;
            list.add(info);
            info = new BattleInfo();
            info.gameId = 114;
            list.add(info);
            info = new BattleInfo();
            info.gameId = 45;
            list.add(info);
        } else {
            for (GameInfo game : games) {
                BattleInfo battleInfo = new BattleInfo();
                battleInfo.gameId = game.id;
                list.add(battleInfo);
            }
        }
        this.handler.post(new BattleListUpdateRunnable(this, list));
    }

    /**
     * The title, message and button come from resource ids, and the listener is given the dialog
     * itself.
     */
    private void showErrorDialog() {
        KDialog msgDialog = new KDialog(this.pagerActivity);
        msgDialog.setTitle(2131296952);
        msgDialog.setSubMessage(2131296953);
        msgDialog.setPositiveButton(2131296954);
        msgDialog.setOnDialogListener(new BattleErrorDialogListener(this, msgDialog));
        msgDialog.show();
    }

    /**
     * Same shape as showErrorDialog, using the network prompt's texts.
     */
    private void showNetworkDialog() {
        KDialog msgDialog = new KDialog(this.pagerActivity);
        msgDialog.setTitle(2131296955);
        msgDialog.setSubMessage(2131296956);
        msgDialog.setPositiveButton(2131296957);
        msgDialog.setOnDialogListener(new BattleNetworkDialogListener(this, msgDialog));
        msgDialog.show();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        this.settingView.setThumbnail(bitmap);
    }

    /**
     * This and the next two download callbacks post their work to the handler instead of touching
     * views directly.
     */
    @Override
    public void onStopped(String taskName, int status) {
        this.handler.post(new BattleStatusRunnable(this, taskName, status));
    }

    /**
     * Speed is dropped; only the task name and sizes reach the runnable.
     */
    @Override
    public void onProgressChanged(String taskName, long downloadSize,
                                   long totalSize, long speed) {
        this.handler.post(new BattleProgressRunnable(this, taskName, downloadSize, totalSize));
    }

    /**
     * Posts a BattleDownloadDoneRunnable that carries only the task name; path, size and speed are
     * dropped.
     */
    @Override
    public void onException(String taskName, String filePath,
                                   long fileSize, long speed) {
        this.handler.post(new BattleDownloadDoneRunnable(this, taskName));
    }

    /**
     * Toggling only when the panel is visible means this call can only close it.
     */
    @Override
    public void pauseSettings() {
        if (this.settingView.isVisible()) this.settingView.toggle();
    }

    /**
     * Consumes back by closing an open settings panel; otherwise it returns false so the caller
     * handles the key.
     */
    @Override
    public boolean handleBackPressed() {
        if (this.settingView.isVisible()) {
            this.settingView.toggle();
            return true;
        }
        return false;
    }

    /**
     * Each time the page is shown, the title's user data reloads and the games request is sent
     * again.
     */
    @Override
    public void onPageShown() {
        super.onPageShown();
        refreshTitle();
        loadGames(this.pagerActivity);
    }

    @Override
    public boolean isSettingShown() {
        return this.settingView.isVisible();
    }

    @Override
    public void onPageHidden() {
        this.settingView.resetThumbnail();
    }

    /**
     * Sends the games request again without reloading the title.
     */
    @Override
    public void onPageRefresh() {
        super.onPageRefresh();
        loadGames(this.pagerActivity);
    }

    /** The list's adapter, which updateList tells of changed games. */
    @Override
    public android.widget.BaseAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void refreshTitle() {
        this.titleView.loadUserData();
    }
}
