/*
 * Keeps the Tile rows of a GameAdapter, and any GameUnitView2 views registered for them, in step
 * with the shared DownloadManager and with app installs and removals. Clicks enter through
 * onItemAction, and handleDownloadClick uses the tile's typeId to choose whether to start or
 * resume, pause, install or launch. Task events reach DownloadListener, are posted through handler
 * and land in updateDownloadState. That method finds the tile in pendingGames by task URL, or
 * loads it from the database by keyword. initListener registers both listeners and onDestroy
 * removes them. onResume and onPause toggle resumed, so progress events are dropped or left
 * undrawn while the screen is not shown.
 */
package com.telvitra.controller;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.adapter.GameAdapter;
import com.telvitra.application.TelviTra;
import com.telvitra.common.base.controller.BaseController;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.cool.AppChangedObserve;
import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.AppUtils;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.game.Tile;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.helper.AppStatHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.util.CheckAppMd5AfterInterface;
import com.telvitra.util.CheckAppMd5Task;
import com.telvitra.util.GCStatisticsUtil;
import com.telvitra.util.MyUtil;
import com.telvitra.view.game.GameUnitView2;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static com.telvitra.constant.ActionConstant.Action.ACTION_DOWNLOAD_CLICK;
import static com.telvitra.constant.ActionConstant.Action.ACTION_GAME_DETAIL_CLICK;

/**
 * <p>具有下载功能页面管理器的父类</p>
 *
 */
public class DownloadController extends BaseController {
    /**
     * 下载过程监听器
     */
    private DownloadListener taskListener;

    /**
     * 本机安装的全部启动应用
     */
    private Map<String, ComponentName> componentNames;

    /**
     * Handler，用于处理UI操作
     */
    private Handler handler = new Handler();

    /**
     * 下载任务与游戏关系，用于更新列表
     */
    private Map<String, Tile> pendingGames = new HashMap<String, Tile>();

    /**
     * 用于过滤后台不更新UI数据
     */
    private boolean resumed = false;

    /**
     * On removal, every adapter row whose linkUrl equals the package is reset to typeId 3001, with
     * summary set back to the package name, so the next click takes the download branch. On
     * addition, only the first matching row is updated. Both paths mark CoolUtils.appListDirty,
     * then repeat the change for registered views and swallow any exception.
     */
    private AppChangedObserve.AppChangedListener appChangedListener = new AppChangedObserve.AppChangedListener() {
        @Override
        public void onRemoved(String packageName) {
            try {
                CoolUtils.appListDirty = true;

                AppStatHelper.getInstance().removePackage(packageName);

                if (adapter != null && adapter.getList() != null) {
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        Tile info = adapter.getItem(i);
                        if (info.linkUrl != null && info.linkUrl.equals(packageName)) {
                            AppStatHelper.getInstance().deleteRecord(info);
                            info.summary = info.linkUrl;
                            info.typeId = 3001;
                            adapter.notifyDataSetChanged(info);
                            AppStatHelper.getInstance().recordUninstall(info);
                        }
                    }
                }

                refreshUninstalledItem(packageName);
            } catch (Exception e) {

            }
        }

        @Override
        public void onAdded(String packageName) {
            try {
                CoolUtils.appListDirty = true;

                if (adapter != null && adapter.getList() != null) {
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        Tile info = adapter.getItem(i);
                        if (info.linkUrl.equals(packageName)) {
                            // Install-time statistics are sent only for tiles with a nonzero
                            // score; the same gate guards the other statistic calls in this class.
                            if (info != null && info.score != 0) {
                                NetworkAPIManager.getStatisticsApi().statInstallTime(info.score, null);
                            }

                            updateComponentInfo(info, packageName);

                            AppStatHelper.getInstance().recordInstall(info);
                            break;
                        }
                    }
                }

                // Runs even when no adapter row matched, so a game shown only through a registered
                // view still updates.
                refreshInstalledItem(packageName);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Public and possibly null; it is called once per completion event, before the adapter row is
     * updated and before the installer is opened.
     */
    public OnDownloadCompleteListener downloadCompleteListener;

    private GameAdapter adapter;

    /**
     * @param context 上下文
     * @param adapter 需要绑定游戏数据的适配器
     */
    public DownloadController(Context context, GameAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    public void setOnDownloadCompleteListener(OnDownloadCompleteListener mDownloadCompleteListener) {
        downloadCompleteListener = mDownloadCompleteListener;
    }

    /**
     * Adds one DownloadListener to DownloadManager and appChangedListener to AppChangedObserve;
     * onDestroy removes these same instances, so a call here pairs with onDestroy.
     */
    @Override
    public void initListener() {
        super.initListener();

        taskListener = new DownloadListener();
        DownloadManager.getInstance().addListener(taskListener);

        AppChangedObserve.getInstance().addListener(appChangedListener);
    }

    @Override
    public void initData() {
        // Clears the registered views so views from a previous load are not rebound.
        super.initData();
        gameViews.clear();
    }

    /**
     * 更新游戏的enName，className与类型
     *
     * @param info        游戏
     * @param packageName packageName
     */
    public void updateComponentInfo(Tile info, String packageName) {
        // Re-reads the launcher apps on each call. With a launcher entry, its package and class
        // names go into summary and author, typeId becomes 3004 so the next click launches, and
        // red is cleared. Without one, typeId becomes 3003 so the next click installs. A tile for
        // another package is left untouched and the adapter is not notified.
        if (info.linkUrl.equals(packageName)) {
            componentNames = CoolUtils.getLauncherApps(context);
            ComponentName componentName = componentNames.get(packageName);
            if (componentName != null) {
                info.summary = componentName.getPackageName();
                info.author = componentName.getClassName();
                info.typeId = 3004;
                info.red = 0;
            } else {
                info.typeId = 3003;
            }

            adapter.notifyDataSetChanged(info);
        }
    }

    /**
     * 公共的列表操作函数，用于实现下载的功能
     *
     * @param action 点击的状态标识
     * @param object 游戏
     */
    public void onItemAction(View view, int index, int action, Object object) {
        switch (action) {
            case ACTION_DOWNLOAD_CLICK:
                // Only download clicks check the network; with no network a toast is shown and
                // nothing else happens.
                if (!AppUtils.isNetworkAvailable(context)) {
                    showToast("网络异常");
                } else {
                    handleDownloadClick(view, index, action, object);
                }
                break;
            case ACTION_GAME_DETAIL_CLICK:
                // The detail click registers the view first so that later download events rebind
                // it; it then reaches default, which does nothing more.
                if (object != null && object instanceof Tile) {
                    registerGameView(view, (Tile) object);
                    ActivityUtil.nextGameDetail(context, (Tile) object);
                }
            default:
                break;
        }
    }

    /** The name the list screens use for onItemAction. */
    public void onItemChildViewClick(View view, int index, int action, Object object) {
        onItemAction(view, index, action, object);
    }

    /** The name the download manager fragments use for onItemAction. */
    public void handleItemClick(View view, int index, int action, Object object) {
        onItemAction(view, index, action, object);
    }

    /**
     * 处理游戏安装之后的数据更新业务
     *
     * @param pkgName
     */
    private void refreshInstalledItem(final String pkgName) {
        // Only the first registered entry for the package is handled, then the method returns;
        // with no launcher entry the view is left as it was.
        for (Map.Entry<Tile, GameUnitView2> entry : gameViews.entrySet()) {
            if (entry.getKey().linkUrl.equals(pkgName)) {
                componentNames = CoolUtils.getLauncherApps(context);
                ComponentName componentName = componentNames.get(pkgName);
                if (componentName != null) {
                    Tile info = entry.getKey();
                    info.summary = componentName.getPackageName();
                    info.author = componentName.getClassName();
                    info.typeId = 3004;
                    entry.getValue().bindGameInfo(info);

                    AppStatHelper.getInstance().recordInstall(info);
                }

                return;
            }
        }
    }

    /**
     * 处理游戏卸载之后的数据更新管理
     *
     * @param pkgName
     */
    private void refreshUninstalledItem(String pkgName) {
        for (Map.Entry<Tile, GameUnitView2> entry : gameViews.entrySet()) {
            if (entry.getKey().linkUrl.equals(pkgName)) {
                // If a launcher entry is still present, only summary and author are refreshed and
                // typeId is kept; otherwise the tile is reset to 3001 as in onRemoved. Exceptions
                // are swallowed, and only the first matching entry is handled.
                componentNames = CoolUtils.getLauncherApps(context);
                ComponentName componentName = componentNames.get(pkgName);
                try {
                    Tile info = entry.getKey();
                    if (componentName != null) {
                        info.summary = componentName.getPackageName();
                        info.author = componentName.getClassName();
                    } else {
                        info.summary = info.linkUrl;
                        info.typeId = 3001;
                    }

                    AppStatHelper.getInstance().deleteRecord(info);

                    entry.getValue().bindGameInfo(info);

                    AppStatHelper.getInstance().recordUninstall(info);
                } catch (Exception e) {

                }

                return;
            }
        }
    }

    /**
     * 缓存需要更新的Item数据
     */
    private Map<Tile, GameUnitView2> gameViews = new HashMap<Tile, GameUnitView2>();

    /**
     * 缓存游戏内容与游戏视图
     *
     * @param info
     * @param gameView
     */
    private void putGameView(Tile info, GameUnitView2 gameView) {
        // Keys are deduplicated by caption, not by identity: a second view for a tile with the
        // same caption is not stored, so the first registered view stays the one refreshed.
        boolean save = true;
        for (Map.Entry<Tile, GameUnitView2> entry : gameViews.entrySet()) {
            if (entry.getKey().getCaption().equals(info.getCaption())) {
                save = false;
                break;
            }
        }

        if (save) {
            gameViews.put(info, gameView);
        }
    }

    /**
     * 更新绑定到游戏Item的列表按钮
     *
     * @param info 游戏
     */
    private void refreshGameViews(Tile info) {
        // Matching by caption lets a Tile loaded from the database in updateDownloadState, a
        // different instance from the one registered, still rebind the view; every matching entry
        // is rebound.
        for (Map.Entry<Tile, GameUnitView2> entry : gameViews.entrySet()) {
            if (entry.getKey().getCaption().equals(info.getCaption())) {
                entry.getValue().bindGameInfo(info);
            }
        }
    }

    /**
     * 注册View对象后，才能够更新
     */
    public void registerGameView(View view, Tile info) {
        // Views of any other type are ignored, so only GameUnitView2 rows receive later state
        // changes.
        if (view instanceof GameUnitView2) {
            putGameView(info, (GameUnitView2) view);
        }
    }

    /**
     * 处理下载按钮的点击业务
     */
    private void handleDownloadClick(View view, int index, int action, Object entity) {
        // entity must be a Tile, otherwise the cast throws.
        Tile appInfo = (Tile) entity;
        registerGameView(view, appInfo);
        // rank holds the last value from getTaskStatus, written in refreshItemState and
        // updateDownloadState; when it is 1, the click is forced into the pause branch and rank is
        // cleared.
        if (appInfo.rank == 1){
            appInfo.typeId = 3002;
            appInfo.rank = 0;
        }

        switch (appInfo.typeId) {
            // 3001 falls through to 3006, so both start or resume a download.
            case 3001:
                // 下载或更新
            case 3006:
                if (appInfo != null && appInfo.score != 0) {
                    GCStatisticsUtil.getInstance().putDownload(appInfo.score);
                }

                // If pendingGames already holds a task for a tile with the same caption, as after
                // a pause, that task is rescheduled by its URL key instead of a new one being
                // started.
                boolean isStart = true;
                // 查找对应的游戏，从中调度任务
                Iterator<Map.Entry<String, Tile>> iterator = pendingGames.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Tile> entry = iterator.next();
                    if (entry.getValue().getCaption().equals(appInfo.getCaption())) {
                        DownloadManager.getInstance().scheduleTask(entry.getKey());
                        refreshItemState(entry.getValue());
                        isStart = false;
                        break;
                    }
                }

                // 重新下载
                if (isStart) {
                    startDownload(appInfo);
                }
                break;
            case 3002:
                // 暂停下载任务
                DownloadManager.getInstance().pauseTask(CoolUtils.buildChannelUrl(appInfo));

                // Back to 3001 with count, the progress percent, set to zero; the pendingGames
                // entry is kept, so the next click resumes it through scheduleTask.
                appInfo.typeId = 3001;
                appInfo.count = 0;

                // 更新Item
                checkInstalled(appInfo);

                adapter.notifyDataSetChanged(appInfo);

                refreshGameViews(appInfo);
                break;
            // 3003 installs the completed package; 3004 sends an open statistic and launches the
            // game.
            case 3003:
                install(appInfo);
                break;
            case 3004:
                if (appInfo != null && appInfo.score != 0) {
                    NetworkAPIManager.getStatisticsApi().statGameOpen(appInfo.score, null);
                }

                MyUtil.handleLaunchGame(context, appInfo);
                break;
        }
    }

    public void startDownload(Tile appInfo) {
        // initListener already registered the listener; a new one per start would pile up.
        if (taskListener == null) {
            taskListener = new DownloadListener();
        }
        DownloadManager.getInstance().addListener(taskListener);
        // The task's events find the tile of this list through its URL.
        pendingGames.put(CoolUtils.buildChannelUrl(appInfo), appInfo);
        DownloadManager.getInstance().startGameTask(appInfo, FileUtils.getDownloadDir(), true, true, false);

        // Refreshing right away shows the new task status before the first progress event arrives.
        refreshItemState(appInfo);
    }

    /**
     * 从DownloadManager中更新游戏状态图标
     *
     * @param appInfo 应用对象
     */
    private void refreshItemState(Tile appInfo) {
        // Reads the task status into rank. It then promotes the tile to typeId 3004 only when
        // checkInstalled found a stat record and the launcher lists its linkUrl; otherwise typeId
        // is left as it was.
        appInfo.rank = DownloadManager.getInstance().getTaskStatus(CoolUtils.buildChannelUrl(appInfo));
        checkInstalled(appInfo);

        if (appInfo.blue == 1) {
            if (CoolUtils.getLauncherApps(context).get(appInfo.linkUrl) != null) {
                appInfo.typeId = 3004;
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged(appInfo);
        }

        refreshGameViews(appInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While false, DownloadListener drops progress and exception events, and
        // updateDownloadState skips drawing progress.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * 更新下载任务状态，下载中的进度只在页面可见时刷新界面
     *
     * @param taskId     任务Id
     * @param current    当前已下载大小
     * @param total      下载的总大小
     * @param speed      下载速度
     * @param actionType 下载状态
     */
    private void updateDownloadState(String taskId, long current, long total, long speed, int actionType) {
        // The task id is the channel URL, possibly followed by a channel suffix; for id
        // base&channel=7 the database keyword is base, while the cache key stays the full id.
        // Events for ids neither cached nor found in the database are ignored.
        String channelUrl = taskId;
        int index = taskId.indexOf("&channel=");
        if (index > -1) {
            channelUrl = taskId.substring(0, index);
        }

        if (pendingGames.get(taskId) == null) {
            Tile tile = AppInfoDao.getInstance().findByKeyword(TelviTra.getDatabase(), channelUrl);
            if (tile == null) {
                return;
            }
            pendingGames.put(taskId, tile);
        }

        Tile appInfo = pendingGames.get(taskId);

        // count is the integer percent: for example, 512 of 2048 bytes gives 25. A zero total
        // keeps the previous value instead of dividing by zero. startTime carries the bytes done
        // and endTime the speed.
        if (actionType == 3002) {
            // 下载过程中
            if (total != 0) {
                appInfo.count = (int) ((100 * current) / total);
            }
            appInfo.startTime = current;
            appInfo.endTime = speed;
            appInfo.typeId = 3002;
            appInfo.rank = DownloadManager.getInstance().getTaskStatus(taskId);
        } else if (actionType == 3003) {
            // 下载完成
            checkInstalled(appInfo);

            // Completion sets typeId 3003 so that a later click installs, and startTime takes the
            // total passed in.
            appInfo.typeId = 3003;
            appInfo.count = 0;
            appInfo.startTime = total;
            appInfo.endTime = 0;

            if (downloadCompleteListener != null && appInfo != null) {
                downloadCompleteListener.onDownloadComplete(appInfo);
            }

            updateAdapterItem(appInfo);

            // 自动弹出安装界面
            if (!TelviTra.getInstance().isRegistered(appInfo)) {
                TelviTra.getInstance().register(appInfo);
                if (appInfo != null && appInfo.score != 0) {
                    NetworkAPIManager.getStatisticsApi().statDownloadTime(appInfo.score, null);
                }
                install(appInfo);
            }
        } else if (actionType == 3005){
            // An exception clears progress and returns the tile to 3001, so the next click takes
            // the download branch.
            appInfo.count = 0;
            appInfo.startTime = 0;
            appInfo.endTime = 0;
            appInfo.typeId = 3001;
        } else if (actionType == 3001){
            // A stop that did not complete returns the tile to 3001 and re-checks its install
            // record.
            appInfo.typeId = 3001;
            checkInstalled(appInfo);
        }

        // A progress event posted before onPause can still run after it, so this check keeps such
        // events from redrawing; other events always update the adapter and views.
        if (actionType != 3002 || resumed) {
            adapter.notifyDataSetChanged(appInfo);
            refreshGameViews(appInfo);
        }
    }

    /**
     * 更新适配器中对应的游戏数据
     *
     * @param appInfo
     */
    private void updateAdapterItem(Tile appInfo) {
        // Copies the completed state into the first adapter row with the same caption, since the
        // tile here may be a different instance from the row.
        if (adapter != null && adapter.getList() != null) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                // section header rows have no caption
                if (appInfo.getCaption().equals(adapter.getItem(i).getCaption())) {
                    adapter.getItem(i).update(appInfo);
                    break;
                }
            }
        }
    }

    /**
     * 校验安装包后启动安装游戏
     *
     * @param info
     */
    public void install(final Tile info) {

        // The path is read once, when install is called, and is used after the check passes.
        final String filePath = DownloadManager.getInstance().getCompletedPath(CoolUtils.buildChannelUrl(info));

        new CheckAppMd5Task(context, info, new CheckAppMd5AfterInterface() {
            @Override
            public void handleAfterCheckAppTrue() {
                // An empty path or a missing file means no installer is opened and no install
                // statistic is sent.
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file != null && file.exists()) {
                        if (info != null && info.score != 0) {
                            GCStatisticsUtil.getInstance().putInstall(info.score);
                        }

                        FileUtils.openFile(file, context);
                    }
                }
            }

            @Override
            public void handleAfterCheckAppFalse() {
                super.handleAfterCheckAppFalse();
            }
        }, true).execute(null, null, null);
    }

    @Override
    public void onDestroy() {
        // Removes the same listener instances that initListener added and drops the registered
        // views; pendingGames is kept.
        super.onDestroy();
        if (taskListener != null) {
            DownloadManager.getInstance().removeListener(taskListener);
        }

        if (appChangedListener != null) {
            AppChangedObserve.getInstance().removeListener(appChangedListener);
        }

        gameViews.clear();
    }

    /**
     * <p>下载状态监听器</p>
     */
    private class DownloadListener implements DownloadTask.TaskListener {

        /**
         * 更新状态
         */
        @Override
        public void onProgressChanged(final String taskId, final long current, final long total, final long speed) {
            // handler was built with the controller, so each update runs on that thread's Looper
            // rather than on the caller's thread.
            if (!resumed) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(taskId, current, total, speed, 3002);
                }
            });
        }

        /**
         * 停止任务
         */
        @Override
        public void onStopped(final String taskId, final int result) {
            // Stops are posted even while paused; result 3 takes the completion path and any other
            // value the stopped path.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result == 3) {
                        updateDownloadState(taskId, 0, 0, 0, 3003);
                    } else {
                        updateDownloadState(taskId, 0, 0, 0, 3001);
                    }
                }
            });
        }

        /**
         * 任务异常
         */
        @Override
        public void onException(final String taskId, String extraInfo, final long current, final long total) {
            // Like progress events, exceptions are dropped while the screen is paused.
            if (!resumed) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(taskId, current, total, 0, 3005);
                }
            });
        }

    }

    /**
     * <p>标记游戏是否已安装</p>
     *
     * @param appInfo 游戏
     * @return 当前游戏
     */
    public Tile checkInstalled(Tile appInfo) {
        // Sets blue to 1 when a stat record exists for linkUrl but never clears it; a null tile is
        // returned as null.
        if (appInfo != null) {
            if (AppStatHelper.getInstance().getRecord(appInfo.linkUrl) != null) {
                appInfo.blue = 1;
            }
        }

        return appInfo;
    }

}
