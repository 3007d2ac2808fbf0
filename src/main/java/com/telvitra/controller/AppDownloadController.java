/*
 * Drives one action button for a single Tile, whose typeId decides what a tap does: install after
 * a checksum check (3003), start or schedule a download (3001, 3006), pause (3002) or launch
 * (3004). DownloadManager callbacks come in through DownloadListener and are posted to handler, so
 * onDownloadStateChanged updates the tile and the button text on the thread that built the
 * controller. The app-change listener reacts when the package named by appInfo.linkUrl is added or
 * removed. Callers should construct, then call initView and initListener; onResume and onStop
 * switch live progress text on and off, and onDestroy unregisters both listeners.
 */
package com.telvitra.controller;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;

import com.telvitra.application.TelviTra;
import com.telvitra.common.base.controller.BaseController;
import com.telvitra.cool.AppChangedObserve;
import com.telvitra.cool.AppInfoDao;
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

import java.io.File;
import java.util.Map;

/**
 * 应用下载按钮的控制器:根据应用状态下载、暂停、安装或打开应用
 */

public class AppDownloadController extends BaseController {

    /**
     * Created in the field initializer, so it posts to the Looper of the thread that constructs
     * the controller, which must have one.
     */
    private Handler handler = new Handler();

    /**
     * Set only by initListener, when the tile is already mid-download; performAction then
     * reschedules the existing task instead of calling startDownload.
     */
    private boolean downloading = false;

    /**
     * Gates only the progress text; the tile's fields are still updated while the page is stopped.
     */
    private boolean resumed;

    private Button actionButton;

    /**
     * Called from the completion branch of onDownloadStateChanged, once for each completion event
     * this controller accepts.
     */
    public OnDownloadCompleteListener completeListener;
   

    /**
     * May be swapped for the catalogue copy in onDownloadStateChanged, after which every later
     * call works on that object.
     */
    private Tile appInfo;

    private DownloadListener downloadListener;

    /**
     * Launcher components keyed by package name, fetched again on each matching onAdded.
     */
    private Map<String, ComponentName> installedComponents;

    /**
     * 下载监听器
     * 
     */
    private class DownloadListener implements DownloadTask.TaskListener {

        /**
         * Forwards progress as state 3002, carrying bytes done, total bytes and speed.
         */
        @Override
        public void onProgressChanged(final String taskId, final long downloadedSize,
                final long totalSize, final long networkSpeed) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onDownloadStateChanged(taskId, downloadedSize, totalSize, networkSpeed,
                            3002);
                }
            });
        }

        @Override
        public void onStopped(final String taskId, final int taskStatus) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A stop with status 3 takes the same path as a finished download (3003); any
                    // other status falls back to the download state 3001.
                    if (taskStatus == 3) {
                        onDownloadStateChanged(taskId, 0, 0, 0, 3003);
                    } else {
                        onDownloadStateChanged(taskId, 0, 0, 0, 3001);
                    }
                }
            });
        }

        @Override
        public void onException(final String taskId, String message, final long downloadedSize,
                final long totalSize) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Errors keep the byte counts but pass speed 0; the 3005 branch then clears
                    // progress.
                    onDownloadStateChanged(taskId, downloadedSize, totalSize, 0, 3005);
                }
            });
        }
    }

    private AppChangedObserve.AppChangedListener appChangedListener = new AppChangedObserve.AppChangedListener() {

        @Override
        public void onRemoved(String pkgName) {
            
            CoolUtils.appListDirty = true;
            // linkUrl is compared with the package name, so it must hold this tile's package name.
            if (appInfo != null && appInfo.linkUrl.equals(pkgName)) {
                AppStatHelper.getInstance().removeInstalled(appInfo);
                // summary goes back to the package name, replacing the launcher package that
                // onAdded stored there.
                appInfo.summary = appInfo.linkUrl;
                // Back to the download state, so the next tap no longer tries to open it.
                appInfo.typeId = 3001;
                refreshActionButton();
                // 更新应该
                AppStatHelper.getInstance().addUninstalled(appInfo);
            }

            // Runs for every removed package, whether or not it belongs to this tile.
            AppStatHelper.getInstance().onPackageRemoved(pkgName);
        }

        @Override
        public void onAdded(String pkgName) {
            // A score of 0 is treated as having no statistics id, so no install time is sent.
            if (appInfo != null && appInfo.score != 0 && appInfo.linkUrl.equals(pkgName)) {
                NetworkAPIManager.getStatisticsApi().statInstallTime(
                        appInfo.score, null);
            }
            
            CoolUtils.appListDirty = true;
            if (appInfo != null && appInfo.linkUrl.equals(pkgName)) {

                // Queried again here because the list must include the package that was just
                // added.
                installedComponents = CoolUtils.getLauncherApps(context);
                ComponentName componentName = installedComponents.get(pkgName);
                // A package with no launcher entry cannot be opened, so the tile falls back to the
                // install state 3003.
                if (componentName != null) {
                    appInfo.summary = componentName.getPackageName();
                    appInfo.author = componentName.getClassName();
                    // summary and author now hold the package and activity class that the launch
                    // path in performAction uses.
                    appInfo.typeId = 3004;
                    appInfo.red = 0;
                    actionButton.setText("打开");
                    AppStatHelper.getInstance().addInstalled(appInfo);
                } else {
                    appInfo.typeId = 3003;
                    actionButton.setText("安装");
                }

            }
        }
    };

    /**
     * Registers nothing; download and app-change listeners are attached only in initListener.
     */
    public AppDownloadController(Context context, Button btnAction, Tile appInfo) {
        super(context);
        this.actionButton = btnAction;
        this.appInfo = appInfo;
    }

    public void setCompleteListener(OnDownloadCompleteListener completeListener) {
        this.completeListener = completeListener;
    }
    @Override
    public void initView() {
        super.initView();
        // State 3002 and unknown states leave the button text as it is; a resumed page gets its
        // progress text from the next progress event.
        switch (appInfo.typeId) {
            case 3001:
                refreshActionButton();
                break;
            case 3003:
                actionButton.setText("安装");
                break;
            case 3004:
                actionButton.setText("打开");
                break;
            default:
                break;
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        // A download that is already running must have its events routed here, since startDownload
        // will not be called for it.
        if (appInfo.typeId == 3002) {
            downloading = true;
            if (downloadListener == null) {
                downloadListener = new DownloadListener();
            }
            DownloadManager.getInstance().addListener(downloadListener);
        }
        // AppChangedObserve ignores a listener it already holds, so calling this again does not
        // double the callbacks.
        AppChangedObserve.getInstance().addListener(appChangedListener);

    }
    /**
     * 操作者:暂停,下载
     */
    public void performAction() {
        if (null != appInfo) {
            // Each branch reads the current typeId, which the listeners above rewrite as events
            // arrive.
            switch (appInfo.typeId) {
                case 3003:
                    checkAndInstall(appInfo);
                    break;
                case 3001:
                case 3006:
                    // Score 0 again means no statistics id.
                    if (appInfo != null && appInfo.score != 0) {
                        GCStatisticsUtil.getInstance().putDownload(appInfo.score);
                    }
                    if (downloading) {
                        // The task id is the channel URL built from the tile, the same key
                        // onDownloadStateChanged matches.
                        DownloadManager.getInstance().scheduleTask(
                                CoolUtils.buildChannelUrl(appInfo));
                    } else {
                        startDownload(appInfo);

                    }
                    break;
                case 3002:
                    // The tile drops to state 3001 with progress 0 right away, without waiting for
                    // onStopped; a later stop with a status other than 3 repeats the same state.
                    DownloadManager.getInstance().pauseTask(CoolUtils.buildChannelUrl(appInfo));
                    appInfo.typeId = 3001;
                    appInfo.count = 0;
                    refreshActionButton();
                    break;
                case 3004:
                    // The open is counted only for tiles with a non-zero score.
                    if (appInfo != null && appInfo.score != 0) {
                        NetworkAPIManager.getStatisticsApi().statGameOpen(appInfo.score,
                                null);
                    }
                    MyUtil.handleLaunchGame(context, appInfo);
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * 开始下载
     * 
     * @param appInfo 要下载的游戏信息
     */

    private void startDownload(Tile appInfo) {
        // One listener per controller, so repeated starts do not pile up listeners.
        if (downloadListener == null) {
            downloadListener = new DownloadListener();
        }
        // Added on every start; whether a second add is ignored is up to DownloadManager.
        DownloadManager.getInstance().addListener(downloadListener);
        DownloadManager.getInstance().startGameTask(
                appInfo,
                FileUtils.getDownloadDir(),
                true,
                true,
                false);
    }
    /**
     * 状态变换的地方
     */
    private void onDownloadStateChanged(String taskId, long downloadedSize, long totalSize,
            long networkSpeed, int out) {
        // Ignores events for other tasks.
        if (appInfo == null || taskId.equals(CoolUtils.buildChannelUrl(appInfo))) {
            // 去掉渠道参数后再查找游戏
            int channelId = taskId.indexOf("&channel=");
            // With "A&channel=B" the keyword is "A"; an id without the marker is used whole. When
            // appInfo is null the guard above accepts every task id.
            String keyword = channelId > -1 ? taskId.substring(0, channelId) : taskId;
            // 更新当前游戏
            Tile found = AppInfoDao.getInstance().findByKeyword(TelviTra.getDatabase(), keyword);
            // A game missing from the catalogue keeps the tile this controller was given.
            if (found != null) {
                // From here on the controller holds the database copy, so later events and taps
                // act on it.
                appInfo = found;
            }
            if (appInfo != null) {
                if (out == 3002) {
                    if (0 != totalSize) {
                        // Percent uses integer division: 30 of 120 bytes gives 3000 / 120 = 25. A
                        // total of 0 keeps the previous count.
                        appInfo.count = (int) (downloadedSize * 100 / totalSize);
                    }
                    // startTime and endTime are reused to carry downloaded bytes and current
                    // speed.
                    appInfo.startTime = downloadedSize;
                    appInfo.endTime = networkSpeed;
                    appInfo.typeId = 3002;
                    // rank holds DownloadManager's status for this task id.
                    appInfo.rank = DownloadManager.getInstance().getTaskStatus(taskId);
                    if (resumed) {
                        actionButton.setText("下载中  " + appInfo.count + "%");
                    }
                } else if (out == 3003) {
                    appInfo.typeId = 3003;
                    appInfo.count = 0;
                    // startTime keeps the final size; speed is cleared.
                    appInfo.startTime = totalSize;
                    appInfo.endTime = 0;
                    actionButton.setText("安装");
                    if (completeListener != null) {
                        completeListener.onDownloadComplete(appInfo);
                    }
                    // Auto-install runs only when isRegistered reports the tile as not yet
                    // registered, and the tile is registered before the check starts.
                    if (!TelviTra.getInstance().isRegistered(appInfo)) {
                        TelviTra.getInstance().register(appInfo);
                        checkAndInstall(appInfo);
                    }

                } else if (out == 3005) {
                    // An error clears all progress and returns the tile to the download state.
                    appInfo.count = 0;
                    appInfo.startTime = 0;
                    appInfo.endTime = 0;
                    appInfo.typeId = 3001;
                    refreshActionButton();
                } else if (out == 3001) {
                    appInfo.typeId = 3001;
                    refreshActionButton();
                }
            }
        }

    }

    /**
     * Shows the update label when AppStatHelper has an update entry for the package, otherwise the
     * download label; it does not look at typeId.
     */
    public void refreshActionButton() {
        if (appInfo != null) {
            // 设置状态的
            if (AppStatHelper.getInstance().findUpdate(appInfo.linkUrl) != null) {
                actionButton.setText("立即更新");
            } else {
                actionButton.setText("立即下载");
            }
        }
    }

    public void checkAndInstall(final Tile info) {
        // The path is read once, before the checksum check, and the callback keeps that value.
        final String filePath = DownloadManager.getInstance().getCompletedPath(
                CoolUtils.buildChannelUrl(info));
        CheckAppMd5Task md5Task = new CheckAppMd5Task(context, info,
                new CheckAppMd5AfterInterface() {
                    @Override
                    public void handleAfterCheckAppTrue() {

                        // Empty paths and missing files end without opening anything or recording
                        // an install.
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            if (file != null && file.exists()) {
                                // 埋点统计
                                if (info != null && info.score != 0) {
                                    GCStatisticsUtil.getInstance().putInstall(info.score);
                                }
                                FileUtils.openFile(file, context);
                            }

                        }
                    }

                    @Override
                    public void handleAfterCheckAppFalse() {
                        // A failed check does only what CheckAppMd5AfterInterface does by default.
                        super.handleAfterCheckAppFalse();
                    }
                }, true);
        // All three arguments passed to the task are null.
        md5Task.execute(new Void[] {
                null, null, null
        });

    }
    /**
     * 页面状态监听
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Progress text freezes until the next progress event after onResume.
        resumed = false;
    }
    /**
     * 页面销毁操作
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadListener != null) {
            // Without removal the singletons would keep calling into this controller and its
            // button after the page is gone.
            DownloadManager.getInstance().removeListener(downloadListener);
        }
        if (appChangedListener != null) {
            AppChangedObserve.getInstance().removeListener(appChangedListener);
        }
    }
}
