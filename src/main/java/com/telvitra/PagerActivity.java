/*
 * Hosts four tab views in a ViewPager above a bottom indicator and runs the download, install and
 * launch flows behind the game cards. onDownloadStateChanged takes a URL and a state code, finds
 * the matching GameInfo by download prefix, updates its state, percent, size and speed, refreshes
 * the game and battle tabs, and starts an MD5 check on state 3003. onCreate must run first,
 * because it builds the tabs, the download manager and the listener that most other methods
 * dereference. The currentTab, currentList and pending-download fields are shared between these
 * flows and the lifecycle callbacks.
 */
package com.telvitra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.download.DownloadTask.TaskListener;
import com.telvitra.friends.FriendManager;
import com.telvitra.manager.LoginManager;
import com.telvitra.service.MonitorService;
import com.telvitra.thread.GameLaunchThread;
import com.telvitra.ui.IndicatorConfig;
import com.telvitra.ui.IndicatorView;
import com.telvitra.ui.KDialog;
import com.telvitra.ui.MainMyInfoView;
import com.telvitra.ui.MyInfoView;
import com.telvitra.ui.PagerBaseView;
import com.telvitra.util.AppChangedObserve.AppChangedListener;
import com.telvitra.util.AppManager;
import com.telvitra.util.AppQueryHelper;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CardInfo;
import com.telvitra.util.CheckAppMd5Task;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.ConfigManager;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.LaunchResult;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestOptions;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;
import com.telvitra.util.WebUtils;
import com.telvitra.util.ZNativeCall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONObject;

import unnamed.GameInfo;
import unnamed.TabItem;

/**
 * The fields alive, autoRefresh, msgType and msgReceiver used below are not declared here, so they
 * come from BaseActivity or its supertypes.
 */
public class PagerActivity extends BaseActivity {

    /**
     * Registered in onCreate for nine custom actions and unregistered in onDestroy, so those two
     * calls must stay paired.
     */
    private BroadcastReceiver receiver;

    /**
     * The tab views for pager positions 0 to 3, created in onCreate in this order. switchTab,
     * onBackPressed and the adapter's view list all use the same index-to-tab mapping.
     */
    PagerBaseView tabGame;
    PagerBaseView tabBattle;
    PagerBaseView tabFriend;
    PagerBaseView tabMatch;
    /**
     * Starts as tabGame and changes only through switchTab. onGameInstalled and onDownloadFinished
     * refresh a tab only when it is this one, and onResume dereferences it without a null check.
     */
    PagerBaseView currentTab;

    /**
     * Read by onBackPressed and onCreateOptionsMenu to choose which tab gets the back key or the
     * menu, so it must follow the pager position (0 game, 1 battle, 2 friend, 3 match).
     */
    int currentTabIndex;
    int lastTab;

    /**
     * Assigned from the DownloadManager singleton in onCreate, together with downloadListener.
     * Each addTask call below re-attaches that listener.
     */
    DownloadManager downloadManager;
    TaskListener downloadListener;
    AppChangedListener appChangedListener;

    /**
     * the game list
     */
    private ArrayList gameList;
    /**
     * Points at AppManager's list 1 or list 2, depending on whether loadGameList or loadFriendList
     * ran last. handleRefresh runs loadFriendList second, so afterwards this refers to list 2.
     * onDownloadStateChanged ignores callbacks while it is null.
     */
    private ArrayList currentList = null;
    /**
     * Built when the activity object is constructed, so it is bound to that thread's looper, and
     * it is handed to AppManager.launchGame.
     */
    Handler handler = new Handler();

    IndicatorView indicatorView;
    public ViewPager viewPager;

    Context context;

    private TabPagerAdapter pagerAdapter;
    /**
     * Static, so setPendingDialog can set it without an instance. onResume shows the update dialog
     * on every resume while it is true and does not reset it.
     */
    private static boolean pendingDialog = false;
    /**
     * A deferred download: when onDownloadFinished sees this flag and a known package, it starts
     * downloadGame with pendingHolder and then clears both fields. onResume also clears both
     * fields, so a deferral is lost once the activity resumes.
     */
    boolean pendingDownload = false;
    CardInfo pendingHolder = null;
    /**
     * Set by downloadGame to false when the mobile-network confirm dialog is shown and to true
     * otherwise. downloadGame starts the task itself only when the flag is true.
     */
    private boolean needsInstall = false;
    boolean flag = false;
    private ArrayList tempList = new ArrayList();

    /**
     * Returns a pair of (top-level game, matched version) for the first entry whose download
     * prefix starts downloadUrl, or null for a null list, an empty list or no match. A standalone
     * game is checked against its own prefix and pairs with itself, even at state 3004. A grouped
     * game at state 3004 is skipped; any other grouped game has its versions searched in order.
     * Example: a grouped game whose versions have prefixes A and B, with a URL starting with B,
     * yields (game, version B). An empty prefix never matches, and downloadUrl must be non-null.
     */
    private Pair findGameInList(ArrayList list, String downloadUrl) {
        GameInfo matchResult = null;
        GameInfo topResult = null;
        Pair resultPair = null;

        if (list != null && list.size() > 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                GameInfo tmpGameInfo = (GameInfo) it.next();
                if (tmpGameInfo != null) {
                    if (AppManager.getInstance().isStandalone(tmpGameInfo)) {
                        if (!TextUtils.isEmpty(tmpGameInfo.downloadPrefix) && downloadUrl.startsWith(tmpGameInfo.downloadPrefix)) {
                            topResult = tmpGameInfo;
                            matchResult = tmpGameInfo;
                            return new Pair(topResult, matchResult);
                        }
                        continue;
                    }
                    // This skip applies only to grouped games, because standalone games have
                    // already returned or continued above.
                    if (tmpGameInfo.state == 3004) {
                        continue;
                    }

                    Iterator subit = tmpGameInfo.versions.iterator();
                    while (subit.hasNext()) {
                        GameInfo subGameInfo = (GameInfo) subit.next();
                        if (!TextUtils.isEmpty(subGameInfo.downloadPrefix) && downloadUrl.startsWith(subGameInfo.downloadPrefix)) {
                            topResult = tmpGameInfo;
                            matchResult = subGameInfo;
                            return new Pair(topResult, matchResult);
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Joins the ids from the running, downloading, install-queue, pending, installed and DLC
     * lists, in that order, into one '#'-separated string. Ids from the running list are added as
     * they are; each later list adds only ids not already present. Null entries are skipped.
     * Example: running [5], downloading [5, 9] and installed [12] build "5#9#12#", which is
     * returned as "5#9#12". When every list is empty the result is the empty string.
     */
    final String buildGameIds() {
        ArrayList tmpList = new ArrayList();
        ArrayList runningList = AppManager.getInstance().getRunningList();
        Iterator it;

        for (it = runningList.iterator(); it.hasNext(); ) {
            GameInfo gInfo = (GameInfo) it.next();
            if (gInfo != null) {
                tmpList.add(gInfo.id + "#");
            }
        }

        ArrayList downloadingList = AppManager.getInstance().getDownloadingList();
        for (it = downloadingList.iterator(); it.hasNext(); ) {
            GameInfo gInfo1 = (GameInfo) it.next();
            if (gInfo1 != null && !tmpList.contains(gInfo1.id + "#")) {
                tmpList.add(gInfo1.id + "#");
            }
        }

        ArrayList installList = AppManager.getInstance().getInstallQueue();
        for (it = installList.iterator(); it.hasNext(); ) {
            GameInfo gInfo1 = (GameInfo) it.next();
            if (gInfo1 != null && !tmpList.contains(gInfo1.id + "#")) {
                tmpList.add(gInfo1.id + "#");
            }
        }

        ArrayList pendingList = AppManager.getInstance().getPendingList();
        for (it = pendingList.iterator(); it.hasNext(); ) {
            GameInfo gInfo1 = (GameInfo) it.next();
            if (gInfo1 != null && !tmpList.contains(gInfo1.id + "#")) {
                tmpList.add(gInfo1.id + "#");
            }
        }

        ArrayList frList = AppManager.getInstance().getInstalledList();
        for (it = frList.iterator(); it.hasNext(); ) {
            GameInfo gInfo1 = (GameInfo) it.next();
            if (gInfo1 != null && !tmpList.contains(gInfo1.id + "#")) {
                tmpList.add(gInfo1.id + "#");
            }
        }

        ArrayList dlcList = AppManager.getInstance().getDlcList();
        for (it = dlcList.iterator(); it.hasNext(); ) {
            GameInfo gInfo1 = (GameInfo) it.next();
            if (gInfo1 != null && !tmpList.contains(gInfo1.id + "#")) {
                tmpList.add(gInfo1.id + "#");
            }
        }

        StringBuffer gameIdsBuffer = new StringBuffer();
        Iterator allIt = tmpList.iterator();
        while (allIt.hasNext()) {
            String itemStr = (String) allIt.next();
            gameIdsBuffer.append(itemStr);
        }

        if (TextUtils.isEmpty(gameIdsBuffer.toString()) || gameIdsBuffer.length() <= 1) {
            return "";
        }

        // Each appended item ends in '#', so removing the last character leaves the ids without a
        // trailing separator.
        return gameIdsBuffer.toString().substring(0, gameIdsBuffer.toString().length() - 1);
    }

    /**
     * Asks for confirmation before a download on a mobile network. The prompt time is stored
     * before the dialog shows, so it counts even if the dialog is dismissed.
     * PagerConfirmDialogListener decides whether the download goes ahead.
     */
    private void showConfirmDialog(Context context, final CardInfo cardInfo, final GameInfo gameInfo) {
        KDialog updateDialog = new KDialog(context);
        updateDialog.setTitle(2131296369);
        updateDialog.setMessage(2131296335);
        updateDialog.setPositiveText(2131296336);
        updateDialog.setNegativeText(2131296337);
        final KDialog dialog = updateDialog;
        UserSession.setLastPromptTime(System.currentTimeMillis());
        // On this path downloadGame has set needsInstall to false and does not start the task, so
        // the download begins only through this listener.
        dialog.setListener(new PagerConfirmDialogListener(this, cardInfo, gameInfo));
        dialog.show();
    }

    /**
     * Does nothing unless networkState is not -1 or AppUtils allows downloads. Otherwise it
     * toggles the card like startDownloadTask: a hidden progress panel is shown, the action button
     * is hidden and the game is set to 3002, while a visible panel is hidden again. The task is
     * then queued under the game's download key, and the download info for that key is stored on
     * the game.
     */
    private void resumeDownload(CardInfo cardInfo, GameInfo gameInfo, int networkState) {
        if (networkState != -1 || AppUtils.isDownloadAllowed()) {
            if (View.GONE == cardInfo.progressPanel.getVisibility()) {
                cardInfo.progressPanel.setVisibility(View.VISIBLE);
                cardInfo.actionButton.setVisibility(View.GONE);
                gameInfo.state = 3002;
                cardInfo.statusText.setTextColor(getResources().getColor(2131099752));
            } else {
                cardInfo.progressPanel.setVisibility(View.GONE);
                cardInfo.actionButton.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isDownloadAllowed()) {
            }

            String downloadUrl = gameInfo.downloadUrl;
            try {
                downloadUrl = URLEncoder.encode(downloadUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            if (downloadManager != null) {
                downloadManager.addTask(gameInfo.id, DisplayUtils.getDownloadKey(gameInfo), FileUtils.getDownloadDir(), gameInfo.fileName, true, true, false);
                downloadManager.setListener(downloadListener);
            }

            gameInfo.downloadInfo = downloadManager.getDownloadInfo(DisplayUtils.getDownloadKey(gameInfo));
            cardInfo.statusText.setTextColor(getResources().getColor(2131099752));
        }
    }

    /**
     * Copies state 3003 or 3006 onto the entries that AppManager.findByUrl returns for downloadUrl
     * with the second argument 1, 4 and 7. State 3003 sets the full length as the current size;
     * 3006 puts the entry back to 3001 with zero size. In both cases percent and speed are zeroed.
     * Other states and missing entries change nothing, and nothing runs once the activity is no
     * longer alive.
     */
    private void updateTaskState(String downloadUrl, int downloadState, long totalLen) {
        if (alive) {
            GameInfo gameInfo = AppManager.getInstance().findByUrl(downloadUrl, 1);
            if (gameInfo != null) {
                if (downloadState == 3003) {
                    gameInfo.state = 3003;
                    gameInfo.percent = 0;
                    gameInfo.currentSize = totalLen;
                    gameInfo.speed = 0;
                } else if (downloadState == 3006) {
                    gameInfo.state = 3001;
                    gameInfo.percent = 0;
                    gameInfo.currentSize = 0;
                    gameInfo.speed = 0;
                }
            }

            gameInfo = AppManager.getInstance().findByUrl(downloadUrl, 4);
            if (gameInfo != null) {
                if (downloadState == 3003) {
                    gameInfo.state = 3003;
                    gameInfo.percent = 0;
                    gameInfo.currentSize = totalLen;
                    gameInfo.speed = 0;
                } else if (downloadState == 3006) {
                    gameInfo.state = 3001;
                    gameInfo.percent = 0;
                    gameInfo.currentSize = 0;
                    gameInfo.speed = 0;
                }
            }

            gameInfo = AppManager.getInstance().findByUrl(downloadUrl, 7);
            if (gameInfo != null) {
                if (downloadState == 3003) {
                    gameInfo.state = 3003;
                    gameInfo.percent = 0;
                    gameInfo.currentSize = totalLen;
                    gameInfo.speed = 0;
                } else if (downloadState == 3006) {
                    gameInfo.state = 3001;
                    gameInfo.percent = 0;
                    gameInfo.currentSize = 0;
                    gameInfo.speed = 0;
                }
            }
        }
    }

    /**
     * Applies one download callback to every GameInfo tied to downloadUrl. The game tab's list is
     * searched first. Only for state 3003 does a miss fall back, in order, to AppManager's
     * downloading, running, pending, install-queue, extra and other lists, and then to the
     * database. monitorGame is the top-level entry whose fields change; userGame is the matched
     * version whose id goes into the stats. A separate findByUrl lookup with argument 2 updates
     * friendGame, and updateTaskState handles the remaining lookups.
     */
    final void onDownloadStateChanged(String downloadUrl, final long curLen, final long totalLen, final long bps, final int downloadState) {
        if (alive && currentList != null) {
            GameInfo monitorGame = null;
            GameInfo userGame = null;
            Pair targetPair = findGameInList(tabGame.getGames(), downloadUrl);

            if (targetPair != null) {
                monitorGame = (GameInfo) targetPair.first;
                userGame = (GameInfo) targetPair.second;
            }

            if (monitorGame == null && downloadState == 3003) {
                targetPair = findGameInList(AppManager.getInstance().getDownloadingList(), downloadUrl);

                if (targetPair == null) {
                    targetPair = findGameInList(AppManager.getInstance().getRunningList(), downloadUrl);
                }

                if (targetPair == null) {
                    targetPair = findGameInList(AppManager.getInstance().getPendingList(), downloadUrl);
                }

                if (targetPair == null) {
                    targetPair = findGameInList(AppManager.getInstance().getInstallQueue(), downloadUrl);
                }

                if (targetPair == null) {
                    targetPair = findGameInList(AppManager.getInstance().getExtraList(), downloadUrl);
                }

                if (targetPair == null) {
                    targetPair = findGameInList(AppManager.getInstance().getOtherList(), downloadUrl);
                }

                if (targetPair != null) {
                    monitorGame = (GameInfo) targetPair.first;
                    userGame = (GameInfo) targetPair.second;
                } else {
                    // The database is queried with everything from "&channel=" onward removed, so
                    // "a.apk?id=3&channel=x" is looked up as "a.apk?id=3". The version scan below
                    // still compares against the full URL.
                    int indexOfChannel = downloadUrl.indexOf("&channel=");
                    String targetUrl;
                    if (indexOfChannel > -1) {
                        targetUrl = downloadUrl.substring(0, indexOfChannel);
                    } else {
                        targetUrl = downloadUrl;
                    }

                    monitorGame = AppQueryHelper.getInstance().queryByUrl(TelviTra.getDatabase(), targetUrl);

                    if (monitorGame != null) {
                        // A standalone game serves as its own version. A grouped game takes the
                        // first version whose prefix starts the URL, and userGame stays null when
                        // none does.
                        if (AppManager.getInstance().isStandalone(monitorGame)) {
                            userGame = monitorGame;
                        } else {
                            Iterator it = monitorGame.versions.iterator();
                            while (it.hasNext()) {
                                GameInfo subGameInfo = (GameInfo) it.next();
                                if (!TextUtils.isEmpty(subGameInfo.downloadPrefix) && downloadUrl.startsWith(subGameInfo.downloadPrefix)) {
                                    userGame = subGameInfo;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (monitorGame != null) {
                if (downloadState == 3005) {
                    monitorGame.state = 3002;
                    // The product is computed in long before the int cast, so large sizes do not
                    // overflow the multiplication. Example: curLen 30 and totalLen 120 give 3000 /
                    // 120 = 25.
                    monitorGame.percent = (int) (100 * curLen / totalLen);
                    monitorGame.currentSize = curLen;
                    monitorGame.speed = bps;
                    monitorGame.downloadInfo = downloadManager.getDownloadInfo(downloadUrl);
                    tabGame.refresh();
                    tabBattle.refresh();
                } else if (downloadState == 3003) {
                    // Falls back to monitorGame so the stats below always have an id. The event
                    // name depends on whether the game tab's type is 0.
                    if (userGame == null) {
                        userGame = monitorGame;
                    }
                    if (tabGame.getType() == 0) {
                        StatsUtils.reportEvent("dlgame_result", userGame.id + ":" + 1);
                        StatsUtils.reportCount("dlgame_result_" + userGame.id);
                    } else {
                        StatsUtils.reportEvent("crack_dlgame_result", userGame.id + ":" + 1);
                        StatsUtils.reportCount("crack_dlgame_result_" + userGame.id);
                    }

                    monitorGame.state = 3003;
                    monitorGame.percent = 0;
                    monitorGame.currentSize = totalLen;
                    monitorGame.speed = 0;
                    // monitorGame is replaced by updateGame's return value, and that value is what
                    // the MD5 check below is built from.
                    monitorGame = AppManager.getInstance().updateGame(monitorGame);

                    tabGame.refresh();
                    tabBattle.refresh();

                    DownloadTask curTask = downloadManager.getTask(downloadUrl);
                    // Md5ResultCallback receives the download task found for this URL. The three
                    // nulls are only the Void varargs of execute.
                    CheckAppMd5Task checkMd5Task = new CheckAppMd5Task(this, AppQueryHelper.toTile(monitorGame), new Md5ResultCallback(this, curTask), true);
                    checkMd5Task.execute(new Void[]{null, null, null});
                } else if (downloadState == 3006) {
                    if (tabGame.getType() == 0) {
                        StatsUtils.reportEvent("dlgame_result", monitorGame.packageName + ":" + 0);
                    } else {
                        StatsUtils.reportEvent("crack_dlgame_result", monitorGame.packageName + ":" + 0);
                    }

                    // The entry goes back to 3001 unless the installed list holds a match, in
                    // which case it becomes 3004. Because && binds tighter than ||, a match is
                    // either the same package with a positive collect id, or the same package,
                    // version name and signature with both of those non-null.
                    monitorGame.state = 3001;
                    ArrayList list = AppManager.getInstance().getInstalledList();

                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        GameInfo gInfo = (GameInfo) it.next();

                        if (gInfo != null && monitorGame != null && gInfo.packageName != null) {
                            if (AppUtils.getCollectId(gInfo.packageName) > 0 && gInfo.packageName.equals(monitorGame.packageName) || (gInfo.versionName != null && gInfo.signature != null && gInfo.packageName.equals(monitorGame.packageName) && gInfo.versionName.equals(monitorGame.versionName) && gInfo.signature.equals(monitorGame.signature))) {
                                monitorGame.state = 3004;
                                break;
                            }
                        }
                    }

                    monitorGame.percent = 0;
                    monitorGame.currentSize = 0;
                    monitorGame.speed = 0;
                    monitorGame = AppManager.getInstance().updateGame(monitorGame);

                    tabGame.refresh();
                    tabBattle.refresh();
                }
            }

            // This lookup does not depend on the one above, so a single callback can update both a
            // tab entry and this entry.
            GameInfo friendGame = AppManager.getInstance().findByUrl(downloadUrl, 2);
            if (friendGame != null) {
                if (downloadState == 3005) {
                    friendGame.state = 3002;
                    friendGame.percent = (int) (100 * curLen / totalLen);
                    friendGame.currentSize = curLen;
                    friendGame.speed = bps;
                    friendGame.downloadInfo = downloadManager.getDownloadInfo(downloadUrl);
                    tabGame.refresh();
                    tabBattle.refresh();
                } else if (downloadState == 3003) {
                    if (tabGame.getType() == 0) {
                        // On this path the stats carry the package name instead of an id, and no
                        // per-id count is reported.
                        StatsUtils.reportEvent("dlgame_result", friendGame.packageName + ":" + 1);
                    } else {
                        StatsUtils.reportEvent("crack_dlgame_result", friendGame.packageName + ":" + 1);
                    }

                    friendGame.state = 3003;
                    friendGame.percent = 0;
                    friendGame.currentSize = totalLen;
                    friendGame.speed = 0;

                    tabGame.refresh();
                    tabBattle.refresh();
                    tabGame.refresh();
                    tabBattle.refresh();

                    DownloadTask taskInfo = downloadManager.getTask(downloadUrl);
                    // The MD5 result for this entry goes to BattleMd5ResultCallback instead of
                    // Md5ResultCallback.
                    CheckAppMd5Task checkMd5Task = new CheckAppMd5Task(this, AppQueryHelper.toTile(friendGame), new BattleMd5ResultCallback(this, taskInfo), true);
                    checkMd5Task.execute(new Void[]{null, null, null});
                } else if (downloadState == 3006) {
                    if (tabGame.getType() == 0) {
                        StatsUtils.reportEvent("dlgame_result", friendGame.packageName + ":" + 0);
                    } else {
                        StatsUtils.reportEvent("crack_dlgame_result", friendGame.packageName + ":" + 0);
                    }

                    friendGame.state = 3001;
                    friendGame.percent = 0;
                    friendGame.currentSize = 0;
                    friendGame.speed = 0;

                    // For a grouped entry, every version is reset to 3001 as well, not only the
                    // top level.
                    if (!AppManager.getInstance().isStandalone(friendGame)) {
                        Iterator it = friendGame.versions.iterator();
                        while (it.hasNext()) {
                            GameInfo subGInfo = (GameInfo) it.next();
                            subGInfo.state = 3001;
                        }
                    }

                    tabGame.refresh();
                    tabBattle.refresh();
                }
            }

            // Runs even when neither branch above found a game, so the lookups with arguments 1, 4
            // and 7 are still updated.
            updateTaskState(downloadUrl, downloadState, totalLen);
        }
    }

    /**
     * Moves entries at state 3003 back to 3001 when no downloaded file path is known for them. A
     * standalone game is checked by its own download key; a grouped game checks its versions until
     * one has a path. Each such change refreshes the game tab. A null or empty list does nothing,
     * and entries must be non-null.
     */
    void refreshDownloadStates(ArrayList updateGameList) {
        if (updateGameList != null && updateGameList.size() > 0) {
            for (int i = 0; i < updateGameList.size(); i++) {
                GameInfo gInfo = (GameInfo) updateGameList.get(i);
                if (gInfo.state != 3003) {
                    continue;
                }

                String topPath = "";
                if (AppManager.getInstance().isStandalone(gInfo)) {
                    topPath = DownloadManager.getInstance().getFilePath(DisplayUtils.getDownloadKey(gInfo));
                } else {
                    Iterator it = gInfo.versions.iterator();
                    while (it.hasNext()) {
                        GameInfo subInfo = (GameInfo) it.next();
                        topPath = DownloadManager.getInstance().getFilePath(DisplayUtils.getDownloadKey(subInfo));
                        if (!TextUtils.isEmpty(topPath)) {
                            break;
                        }
                    }
                }

                if (TextUtils.isEmpty(topPath)) {
                    ((GameInfo) updateGameList.get(i)).state = 3001;
                    tabGame.refresh();
                }
            }
        }
    }

    /**
     * Copies progress, rate, unit and extraData onto every entry whose id equals appId, not just
     * the first. Unmatched ids leave the list unchanged.
     */
    final void updateGameProgress(ArrayList gameList, int appId, int progress, double rate, int unit, String extraData) {
        if (gameList != null && gameList.size() > 0) {
            Iterator it = gameList.iterator();
            while (it.hasNext()) {
                GameInfo gameInfo = (GameInfo) it.next();
                if (appId == gameInfo.id) {
                    gameInfo.progress = progress;
                    gameInfo.rate = rate;
                    gameInfo.unit = unit;
                    gameInfo.extraData = extraData;
                }
            }
        }
    }

    public static void setPendingDialog(boolean pending) {
        pendingDialog = pending;
    }

    /**
     * Returns true when this package's applicationInfo.flags value is below the constant. Returns
     * false otherwise, and also when the package lookup throws, in which case the exception is
     * printed and not rethrown.
     */
    public static boolean isLowVersion(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            if (packageInfo.applicationInfo.flags < 109624900) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets the paging of the game and battle tabs and then advances each by one page.
     * handleRefresh runs it for result 190.
     */
    private void bumpCounters() {
        tabGame.resetPage();
        tabGame.setPage(tabGame.getPage() + 1);
        tabBattle.resetPage();
        tabBattle.setPage(tabBattle.getPage() + 1);
    }

    /**
     * The argument is used as a package name throughout. AppManager is told the package was added,
     * and the database is queried with the package's label and installed version. When the
     * database knows the package or it has a positive collect id, the first my-games entry for
     * that package gets its launch component, state 3004 and updateMark 0, provided a component is
     * registered. An entry without a component still ends the search. Only the current tab is
     * refreshed, and only if it is the game or battle tab and has a list view.
     */
    void onGameInstalled(String downloadUrl) {
        AppManager.getInstance().onPackageAdded(downloadUrl);

        GameInfo gameInfo = AppQueryHelper.getInstance().queryByPackage(TelviTra.getDatabase(), downloadUrl, DisplayUtils.getAppLabel(downloadUrl), AppUtils.getInstalledVersion(downloadUrl), 0);
        int collectId = AppUtils.getCollectId(downloadUrl);
        if (gameInfo != null || collectId > 0) {
            if (AppManager.getInstance().getMyGameList() != null && AppManager.getInstance().getMyGameList().size() > 0) {
                Iterator it = AppManager.getInstance().getMyGameList().iterator();
                while (it.hasNext()) {
                    GameInfo subGameInfo = (GameInfo) it.next();
                    if (subGameInfo.packageName.equals(downloadUrl)) {
                        ComponentName componentName = AppManager.getInstance().getInstalledComponents(TelviTra.getInstance()).get(downloadUrl);
                        if (componentName != null) {
                            subGameInfo.launchPackage = componentName.getPackageName();
                            subGameInfo.launchClass = componentName.getClassName();
                            subGameInfo.state = 3004;
                            subGameInfo.updateMark = 0;
                        }
                        break;
                    }
                }
            }
        }

        if (tabGame.getListView() != null && tabGame == currentTab) {
            tabGame.refresh();
        }

        if (tabBattle.getListView() != null && tabBattle == currentTab) {
            tabBattle.refresh();
        }
    }

    /**
     * Updates the header of the game tab and the battle tab, each only when it has both a header
     * and a footer view. Any exception ends the method silently, so a failure in the game tab also
     * skips the battle tab.
     */
    private void refreshAllTabs() {
        try {
            if (tabGame.getHeaderView() != null && tabGame.getFooterView() != null) {
                tabGame.updateHeader();
            }

            if (tabBattle.getHeaderView() != null && tabBattle.getFooterView() != null) {
                tabBattle.updateHeader();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the view at position 0 to 3 selected and the other three unselected, sets currentTab
     * and reports one click action. Any other position changes nothing. The pager is not moved, so
     * selectTab is the call to use when the page must change too.
     */
    void switchTab(int position) {
        if (position == 0) {
            tabGame.onSelected();
            tabBattle.onUnselected();
            tabFriend.onUnselected();
            tabMatch.onUnselected();
            currentTab = tabGame;
            StatsUtils.reportAction("tab_game_clk");
        } else if (position == 1) {
            tabBattle.onSelected();
            tabGame.onUnselected();
            tabFriend.onUnselected();
            tabMatch.onUnselected();
            currentTab = tabBattle;
            StatsUtils.reportAction("tab_battle_clk");
        } else if (position == 2) {
            tabFriend.onSelected();
            tabGame.onUnselected();
            tabBattle.onUnselected();
            tabMatch.onUnselected();
            currentTab = tabFriend;
            StatsUtils.reportAction("tab_friend_clk");
        } else if (position == 3) {
            tabMatch.onSelected();
            tabGame.onUnselected();
            tabBattle.onUnselected();
            tabFriend.onUnselected();
            currentTab = tabMatch;
            StatsUtils.reportAction("tab_match_clk");
        }
    }

    /**
     * The argument is compared with package names. When the game tab's type is 2 and the tab has
     * games, the first my-games entry for the package goes back to 3001. If a deferred download is
     * pending and AppManager knows the package, it starts with the saved card and the pending pair
     * is cleared. Then only the current game or battle tab is refreshed.
     */
    void onDownloadFinished(String url) {
        if (tabGame.getType() == 2 && tabGame.getGames() != null && tabGame.getGames().size() > 0) {
            Iterator it = AppManager.getInstance().getMyGameList().iterator();
            while (it.hasNext()) {
                GameInfo gameInfo = (GameInfo) it.next();
                if (gameInfo.packageName.equals(url)) {
                    gameInfo.state = 3001;
                    break;
                }
            }
        }

        GameInfo gameInfo = AppManager.getInstance().findByPackage(url);
        if (pendingDownload && gameInfo != null) {
            StatsUtils.reportEvent("dlgame", url);
            downloadGame(pendingHolder, gameInfo);
            pendingDownload = false;
            pendingHolder = null;
        }

        if (tabGame.getListView() != null && tabGame == currentTab) {
            tabGame.refresh();
        }

        if (tabBattle.getListView() != null && tabBattle == currentTab) {
            tabBattle.refresh();
        }
    }

    private void refreshTabViews() {
        tabGame.invalidateList();
        tabBattle.invalidateList();
    }

    /**
     * Points currentList at list 1. In mode 2 it removes the entries with the four listed ids,
     * stepping i back after each removal so the following entry is not skipped. Example: [117, 5]
     * removes index 0, i drops to -1, and the next pass checks 5 at index 0. The list that
     * AppManager returns is then sorted with GameSortComparator and the game tab updates; result
     * 190 also refreshes the tab.
     */
    private void loadGameList(int result) {
        currentList = AppManager.getInstance().getGameList(1);

        if (2 == ConfigManager.getInstance().getMode() && currentList != null && currentList.size() > 0) {
            for (int i = 0; i < currentList.size(); i++) {
                GameInfo checkGame = (GameInfo) currentList.get(i);
                if (checkGame.id == 117 || checkGame.id == 122 || checkGame.id == 11071 || checkGame.id == 116) {
                    currentList.remove(i);
                    i--;
                }
            }
        }

        GameSortComparator gameSortComparator = new GameSortComparator(this);
        Collections.sort(AppManager.getInstance().getGameList(1), gameSortComparator);
        tabGame.updateList();

        if (result == 190) {
            tabGame.refresh();
        }
    }

    private void reloadTabViews() {
        tabGame.reloadList();
        tabBattle.reloadList();
    }

    /**
     * Does the same for list 2 and the battle tab, using FriendSortComparator and no filtering.
     * Because it overwrites currentList, it decides which list currentList holds after
     * handleRefresh.
     */
    private void loadFriendList(int result) {
        currentList = AppManager.getInstance().getGameList(2);
        FriendSortComparator friendSortComparator = new FriendSortComparator(this);
        Collections.sort(AppManager.getInstance().getGameList(2), friendSortComparator);
        tabBattle.updateList();

        if (result == 190) {
            tabBattle.refresh();
        }
    }

    /**
     * Builds a request with "41" under key -2, plus the version, channel, session token and the
     * other values as they stand. It shows no progress UI and retries up to three times;
     * ConfigCallback handles the reply.
     */
    private void fetchConfig() {
        CommonHttp commonHttp = new CommonHttp();
        RequestParams requestParams = new RequestParams();
        requestParams.put(-2, "41");
        requestParams.put(0, String.valueOf(1));
        requestParams.put(3001, String.valueOf(AppUtils.getVersion()));
        requestParams.put(3000, String.valueOf(AppUtils.getChannel()));
        requestParams.put(1000, UserSession.getToken());
        requestParams.put(2, String.valueOf(-1));

        RequestOptions reqOpt = new RequestOptions();
        reqOpt.showProgress = false;
        reqOpt.retries = 3;

        commonHttp.request(requestParams, reqOpt, new ConfigCallback(this));
    }

    /**
     * Follows the same request pattern with "38" under key -2 and only the token besides. No retry
     * count is set here, and NoticeCallback handles the reply.
     */
    final void fetchBanner() {
        CommonHttp commonHttp = new CommonHttp();
        RequestParams requestParams = new RequestParams();
        requestParams.put(-2, "38");
        requestParams.put(0, String.valueOf(1));
        requestParams.put(1000, UserSession.getToken());

        RequestOptions reqOpt = new RequestOptions();
        reqOpt.showProgress = false;

        commonHttp.request(requestParams, reqOpt, new NoticeCallback(this));
    }

    /**
     * The model and build id are URL-encoded as UTF-8. If encoding throws, any value not yet
     * encoded stays an empty string. The SDK level is sent as a decimal string, and
     * DeviceInfoCallback handles the reply.
     */
    private void reportDeviceInfo() {
        String model = "";
        String buildId = "";
        try {
            model = URLEncoder.encode(Build.MODEL, "utf-8");
            buildId = URLEncoder.encode(Build.ID, "utf-8");
        } catch (Exception e) {
        }

        CommonHttp commonHttp = new CommonHttp();
        RequestParams requestParams = new RequestParams();
        requestParams.put(-2, "47");
        requestParams.put(0, String.valueOf(1));
        requestParams.put(3001, String.valueOf(AppUtils.getVersion()));
        requestParams.put(3000, String.valueOf(AppUtils.getChannel()));
        requestParams.put(1000, UserSession.getToken());
        requestParams.put(1, "getinfo");
        requestParams.put(2004, String.valueOf(Build.VERSION.SDK_INT));
        requestParams.put(2005, model);
        requestParams.put(2006, buildId);

        RequestOptions reqOpt = new RequestOptions();
        reqOpt.showProgress = false;

        commonHttp.request(requestParams, reqOpt, new DeviceInfoCallback(this));
    }

    /**
     * Toggles the card and queues the download. If the progress panel is hidden, it is shown, the
     * action button is hidden and the game is set to 3002. If the panel is already visible, it is
     * hidden and the button restored, yet the task is still added. The task uses the game's
     * download key, the shared download directory and the game's file name. getDownloadInfo is
     * called on downloadManager, so onCreate must have run.
     */
    void startDownloadTask(CardInfo cardInfo, GameInfo gameInfo) {
        if (View.GONE == cardInfo.progressPanel.getVisibility()) {
            cardInfo.progressPanel.setVisibility(View.VISIBLE);
            cardInfo.actionButton.setVisibility(View.GONE);
            gameInfo.state = 3002;
            cardInfo.statusText.setTextColor(getResources().getColor(2131099752));
        } else {
            cardInfo.progressPanel.setVisibility(View.GONE);
            cardInfo.actionButton.setVisibility(View.VISIBLE);
        }

        if (downloadManager != null) {
            downloadManager.addTask(gameInfo.id, DisplayUtils.getDownloadKey(gameInfo), FileUtils.getDownloadDir(), gameInfo.fileName, true, true, false);
            downloadManager.setListener(downloadListener);
        }

        gameInfo.downloadInfo = downloadManager.getDownloadInfo(DisplayUtils.getDownloadKey(gameInfo));
        cardInfo.statusText.setTextColor(getResources().getColor(2131099752));
    }

    /**
     * Moves the pager without animation, then the indicator, then the tab selection state, so all
     * three show the same position.
     */
    public void selectTab(int position) {
        viewPager.setCurrentItem(position, false);
        indicatorView.select(position);
        switchTab(position);
    }

    /**
     * The message depends on whether gameType is 1. UpdateDialogListener receives the dialog along
     * with the card and the game.
     */
    public void showUpdateDialog(CardInfo cardInfo, GameInfo gameInfo) {
        KDialog updateDialog = new KDialog(this);
        updateDialog.setTitle(2131296498);

        if (gameInfo.gameType == 1) {
            updateDialog.setMessage(2131296499);
        } else {
            updateDialog.setMessage(2131296500);
        }

        updateDialog.setPositiveText(2131296501);
        updateDialog.setNegativeText(2131296502);
        updateDialog.setListener(new UpdateDialogListener(this, cardInfo, gameInfo, updateDialog));
        updateDialog.show();
    }

    /**
     * openInstaller is passed this activity, not the context argument. The install event is
     * reported first.
     */
    public void installGame(final CardInfo cardInfo, final GameInfo gameInfo, final Context context) {
        StatsUtils.reportEvent("installgame", gameInfo.packageName);
        openInstaller(cardInfo, gameInfo, this);
    }

    /**
     * With no message, the content shows appInfo's version name and formatted size; otherwise the
     * message fills the second template. The stats event carries appInfo's id, not gameInfo's.
     */
    public void showRecommendDialog(CardInfo cardInfo, GameInfo appInfo, GameInfo gameInfo, String message) {
        KDialog updateDialog = new KDialog(this);
        updateDialog.setTitle(2131296843);
        if (TextUtils.isEmpty(message)) {
            updateDialog.setContent(String.format(getResources().getString(2131296844), appInfo.versionName, DisplayUtils.formatSize(appInfo.size)));
        } else {
            updateDialog.setContent(String.format(getResources().getString(2131296845), message));
        }

        updateDialog.setPositiveText(2131296846);
        updateDialog.setNegativeText(2131296847);
        updateDialog.setListener(new RecommendDialogListener(this, gameInfo, cardInfo, appInfo, updateDialog));
        updateDialog.show();
        StatsUtils.reportEvent("great_recommand_dlg", "" + appInfo.id);
    }

    /**
     * fetch online states
     */
    public void fetchOnlineInfo(String appIds) {
        // appIds is sent unchanged under key 4000. When no network is available, nothing is sent
        // and OnlineInfoCallback never runs.
        Logger.debug("getOnlineInfo ids: " + appIds);
        if (AppUtils.isNetworkAvailable(this)) {
            CommonHttp commonHttp = new CommonHttp();
            RequestParams requestParams = new RequestParams();
            requestParams.put(-2, "16");
            requestParams.put(3001, String.valueOf(AppUtils.getVersion()));
            requestParams.put(3000, String.valueOf(AppUtils.getChannel()));
            requestParams.put(4000, appIds);

            RequestOptions reqOpt = new RequestOptions();
            reqOpt.showProgress = false;

            commonHttp.request(requestParams, reqOpt, new OnlineInfoCallback(this));
        }
    }

    /**
     * Runs the result-specific step first: 190 advances paging, 191 updates headers, 192
     * invalidates lists, 193 reloads lists, and other values do nothing. Both lists are reloaded
     * afterwards in every case. Only result 190 also makes loadGameList and loadFriendList refresh
     * their tabs.
     */
    public void handleRefresh(int result) {
        switch (result) {
            case 190:
                bumpCounters();
                break;

            case 191:
                refreshAllTabs();
                break;

            case 192:
                refreshTabViews();
                break;

            case 193:
                reloadTabViews();
                break;

            default:
                break;
        }

        loadGameList(result);
        loadFriendList(result);
    }

    /**
     * Records that an alert was shown, then calls show() before setting the window's content view,
     * so the custom layout replaces the dialog's default content. The two buttons exist only in
     * that layout, so they are looked up after setContentView. The stats event pairs the package
     * with its installed version.
     */
    public void showUnsupportedDialog(final CardInfo cardInfo, final GameInfo gameInfo) {
        UserSession.setAlertShown();
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(2130903134);

        Button cancelButton = (Button) window.findViewById(R.id.remove_no);
        Button okButton = (Button) window.findViewById(R.id.remove_ok);
        cancelButton.setOnClickListener(new NoSupportCancelListener(this, dialog));
        okButton.setOnClickListener(new NoSupportRetryListener(this, gameInfo, cardInfo, dialog));
        StatsUtils.reportEvent("no_support_dlg", gameInfo.packageName + ":" + AppUtils.getInstalledVersion(gameInfo.packageName));
    }

    /**
     * Returns the card to its idle look. It then opens the downloaded file for the game's download
     * key only when a path is known and the file exists; otherwise the card reset is all that
     * happens.
     */
    public void openInstaller(CardInfo cardInfo, GameInfo gameInfo, Context context) {
        cardInfo.progressPanel.setVisibility(View.GONE);
        cardInfo.actionButton.setVisibility(View.VISIBLE);
        cardInfo.statusText.setTextColor(getResources().getColor(2131099754));
        String installPath = DownloadManager.getInstance().getFilePath(DisplayUtils.getDownloadKey(gameInfo));
        if (!TextUtils.isEmpty(installPath)) {
            File file = new File(installPath);
            if (file != null && file.exists()) {
                FileUtils.openFile(file, this);
            }
        }
    }

    /**
     * Branches on the code from checkLaunch. 10000 launches through AppManager, with argument 1
     * when the game tab's type is 2 and 2 otherwise. 10001 reports stats and opens the game
     * directly. 10002 shows the update dialog and 10003 the recommend dialog. 10004 starts a
     * GameLaunchThread whose first argument follows the tab type: 0 gives 0, 2 gives 1, 3 gives -1
     * and 1 gives 4. Any other code only leaves the click event, which is reported before the
     * branching.
     */
    public void launchGame(final CardInfo cardInfo, final GameInfo gameInfo) {
        int curTabType = tabGame.getType();
        LaunchResult launchResult = AppManager.getInstance().checkLaunch(this, gameInfo);

        StatsUtils.reportEvent("launchgame_clk", gameInfo.packageName);

        if (launchResult.code == 10000) {
            if (curTabType == 2) {
                AppManager.getInstance().launchGame(handler, (Context) this, gameInfo, 1);
            } else {
                AppManager.getInstance().launchGame(handler, (Context) this, gameInfo, 2);
            }

        } else if (launchResult.code == 10001) {
            if (curTabType == 2) {
                StatsUtils.reportEvent("mygame_launchgame", gameInfo.packageName);
                StatsUtils.reportCount("mygame_launchgame_" + gameInfo.id);
            } else {
                StatsUtils.reportEvent("launchgame", gameInfo.packageName);
                StatsUtils.reportCount("launchgame_" + gameInfo.id);
            }
            DisplayUtils.openGame(this, gameInfo);
        } else if (launchResult.code == 10002) {
            showUpdateDialog(cardInfo, gameInfo);
        } else if (launchResult.code == 10003) {
            showRecommendDialog(cardInfo, launchResult.game, gameInfo, launchResult.message);
        } else if (launchResult.code == 10004) {
            if (tabGame != null) {
                if (curTabType == 0) {
                    new GameLaunchThread().launch(0, gameInfo);
                } else if (curTabType == 2) {
                    new GameLaunchThread().launch(1, gameInfo);
                } else if (curTabType == 3) {
                    new GameLaunchThread().launch(-1, gameInfo);
                } else if (curTabType == 1) {
                    new GameLaunchThread().launch(4, gameInfo);
                }
            } else {
                new GameLaunchThread().launch(-1, gameInfo);
            }
        }
    }

    /**
     * Restores the card, runs OpenGameRunnable on a new thread and sets the game to 3001. It
     * becomes 3004 instead when the installed list holds a match under the same package,
     * collect-id, version and signature rule used for state 3006 in onDownloadStateChanged.
     * Percent and the progress bar are zeroed, and both tabs are refreshed.
     */
    public void cancelDownload(final CardInfo cardInfo, GameInfo gameInfo) {
        cardInfo.progressPanel.setVisibility(View.GONE);
        cardInfo.actionButton.setVisibility(View.VISIBLE);

        DisplayUtils.startThread(new Thread(new OpenGameRunnable(this, gameInfo)));
        gameInfo.state = 3001;
        ArrayList list = AppManager.getInstance().getInstalledList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            GameInfo gInfo = (GameInfo) it.next();
            if (gInfo != null && gameInfo != null && gInfo.packageName != null) {
                if (AppUtils.getCollectId(gInfo.packageName) > 0 && gInfo.packageName.equals(gameInfo.packageName) || (gInfo.versionName != null && gInfo.signature != null && gInfo.packageName.equals(gameInfo.packageName) && gInfo.versionName.equals(gameInfo.versionName) && gInfo.signature.equals(gameInfo.signature))) {
                    gameInfo.state = 3004;
                    break;
                }
            }
        }

        gameInfo.percent = 0;
        cardInfo.progressBar.setProgress(0);
        tabGame.refresh();
        tabBattle.refresh();
    }

    /**
     * Shows the login prompt instead of launching only for a logged-out user with prompts enabled,
     * fewer than 30 earlier prompts and a prompt day. The count is stored already incremented: a
     * stored 29 passes and writes 30, and later calls launch directly. LaunchPromptListener
     * decides what happens after the prompt.
     */
    public void promptBeforeLaunch(final CardInfo cardInfo, final GameInfo gameInfo) {
        int hitCount = UserSession.getLoginPromptCount();
        if (!UserSession.isLoggedIn() && UserSession.isLoginPromptEnabled() && hitCount < 30 && DisplayUtils.isLoginPromptDay()) {
            hitCount++;

            UserSession.setLoginPromptCount(hitCount);

            KDialog updateDialog = new KDialog(this);
            updateDialog.setTitle(2131296488);
            updateDialog.setMessage(2131296457);
            updateDialog.setCheckText(2131296458);
            updateDialog.setPositiveText(2131296459);
            updateDialog.setNegativeText(2131296460);
            updateDialog.setListener(new LaunchPromptListener(this, updateDialog, cardInfo, gameInfo));
            updateDialog.show();
        } else {
            launchGame(cardInfo, gameInfo);
        }

    }

    /**
     * Uses the same gate and the same stored counter as promptBeforeLaunch, so prompts from both
     * paths count toward one limit of 30. When the prompt is not shown, beginDownload runs at
     * once.
     */
    public void promptBeforeDownload(final CardInfo cardInfo, final GameInfo gameInfo) {
        int hitCount = UserSession.getLoginPromptCount();
        if (!UserSession.isLoggedIn() && UserSession.isLoginPromptEnabled() && hitCount < 30 && DisplayUtils.isLoginPromptDay()) {
            hitCount++;

            UserSession.setLoginPromptCount(hitCount);

            KDialog updateDialog = new KDialog(this);
            updateDialog.setTitle(2131296488);
            updateDialog.setMessage(2131296457);
            updateDialog.setCheckText(2131296458);
            updateDialog.setPositiveText(2131296459);
            updateDialog.setNegativeText(2131296460);
            updateDialog.setListener(new DownloadPromptListener(this, updateDialog, cardInfo, gameInfo));
            updateDialog.show();
        } else {
            beginDownload(cardInfo, gameInfo);
        }
    }

    /**
     * Reports the dlgame event by package name before the download. The deferred path in
     * onDownloadFinished reports the same event itself.
     */
    public void beginDownload(CardInfo cardInfo, GameInfo gameInfo) {
        StatsUtils.reportEvent("dlgame", gameInfo.packageName);
        downloadGame(cardInfo, gameInfo);
    }

    /**
     * First checks the installed app for the game, or for its linkedGame when one is set. If that
     * package has a launch component, is not ignored, and its installed id or type differs from
     * the game's, the unsupported dialog appears and nothing downloads. With a download prefix and
     * DisplayUtils allowing a start, a mobile network that needs confirmation opens the confirm
     * dialog; otherwise the task starts at once. A refused start resets the card and reports 1 for
     * no network or 2 for no storage. A null prefix reports 0.
     */
    public void downloadGame(final CardInfo cardInfo, final GameInfo gameInfo) {
        if (gameInfo.linkedGame == null) {
            ComponentName targetName = AppManager.getInstance().getInstalledComponents((Context) this).get(gameInfo.packageName);
            if (targetName != null && !DisplayUtils.isIgnored(gameInfo.packageName)) {
                if (AppUtils.getInstalledId(gameInfo.packageName) != gameInfo.id || AppUtils.getInstalledType(gameInfo.packageName) != gameInfo.gameType) {
                    showUnsupportedDialog(cardInfo, gameInfo);
                    return;
                }
            }
        } else {
            GameInfo tInfo = gameInfo.linkedGame;
            ComponentName targetName = AppManager.getInstance().getInstalledComponents((Context) this).get(tInfo.packageName);
            if (targetName != null && !DisplayUtils.isIgnored(tInfo.packageName)) {
                if (AppUtils.getInstalledId(tInfo.packageName) != tInfo.id || AppUtils.getInstalledType(tInfo.packageName) != tInfo.gameType) {
                    showUnsupportedDialog(cardInfo, tInfo);
                    return;
                }
            }
        }

        gameInfo.percent = 0;
        if (gameInfo.downloadPrefix != null) {
            if (DisplayUtils.canStartDownload(this)) {
                if (AppUtils.isMobileNetwork(this) && DisplayUtils.shouldConfirmDownload()) {
                    needsInstall = false;

                    // getParent() is non-null when this activity is embedded in another activity,
                    // and then the dialog is built on the parent.
                    if (getParent() == null) {
                        showConfirmDialog(this, cardInfo, gameInfo);
                    } else {
                        showConfirmDialog(getParent(), cardInfo, gameInfo);
                    }
                } else {
                    needsInstall = true;
                }

                if (needsInstall) {
                    startDownloadTask(cardInfo, gameInfo);
                }
            } else {
                cardInfo.progressPanel.setVisibility(View.GONE);
                cardInfo.actionButton.setVisibility(View.VISIBLE);
                if (!AppUtils.isNetworkAvailable(this)) {
                    if (tabGame.getType() == 0) {
                        StatsUtils.reportEvent("dlgame_not_start", "1");
                    } else {
                        StatsUtils.reportEvent("crack_dlgame_not_start", "1");
                    }
                } else if (!AppUtils.isStorageAvailable()) {
                    if (tabGame.getType() == 0) {
                        StatsUtils.reportEvent("dlgame_not_start", "2");
                    } else {
                        StatsUtils.reportEvent("crack_dlgame_not_start", "2");
                    }
                }
            }

            // Both tabs are refreshed whether or not the start was allowed, but not when the
            // prefix is null.
            tabGame.refresh();
            tabBattle.refresh();
        } else {
            if (tabGame.getType() == 0) {
                StatsUtils.reportEvent("dlgame_not_start", "0");
            } else {
                StatsUtils.reportEvent("crack_dlgame_not_start", "0");
            }
        }
    }

    /**
     * Handles results only when the match tab is a MyInfoView with an info view. Request 1000 is a
     * picked image: on API 19 and later its URI is turned into a file path first, and a null path
     * drops the result. Request 1001 asks the media scanner to index the temporary camera file and
     * then crops it. Request 1002 writes the bitmap from the "data" extra as a JPEG at quality 90
     * into the capture temp directory, then finishes the crop and uploads the avatar. An
     * IOException skips both of those steps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainMyInfoView myInfoView = null;
        if (tabMatch != null && tabMatch instanceof MyInfoView) {
            myInfoView = ((MyInfoView) tabMatch).getInfoView();
        }

        if (null != myInfoView) {
            switch (requestCode) {
                case 1000:
                    if (data != null) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            String fileName = FileUtils.getPathFromUri(this, data.getData());
                            if (fileName != null) {
                                File file = new File(fileName);
                                myInfoView.cropImage(Uri.fromFile(file));
                            }
                        } else {
                            myInfoView.cropImage(data.getData());
                        }
                    }
                    break;

                case 1001:
                    // A cancelled capture leaves the camera file
                    // untouched.
                    if (resultCode == RESULT_OK) {
                        if (myInfoView.getTempAvatarFile() != null) {
                            MediaScannerConnection.scanFile(this, new String[]{myInfoView.getTempAvatarFile().getAbsolutePath()}, new String[]{null}, null);
                            myInfoView.cropImage(Uri.fromFile(myInfoView.getTempAvatarFile()));
                        }
                    }
                    break;

                case 1002:
                    if (data != null) {
                        Bitmap photo = (Bitmap) data.getParcelableExtra("data");
                        if (photo != null) {
                            try {
                                FileOutputStream fos = new FileOutputStream(new File(FileUtils.getCaptureTempDir() + "/avatar_crop_tmp.jpg"));
                                photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                fos.close();

                                myInfoView.onCropDone();
                                DisplayUtils.uploadAvatar(myInfoView.getAvatarPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A tab consumes the key when handleBack returns true. Only the tab whose index equals
     * currentTabIndex is asked, and a null tab counts as not consuming it.
     */
    @Override
    public void onBackPressed() {
        // the current tab gets the back key first; otherwise ask before leaving
        if ((currentTabIndex != 0 || tabGame == null || !tabGame.handleBack())
                && (1 != currentTabIndex || tabBattle == null || !tabBattle.handleBack())
                && (2 != currentTabIndex || tabFriend == null || !tabFriend.handleBack())
                && (3 != currentTabIndex || tabMatch == null || !tabMatch.handleBack())) {
            KDialog exitDialog = new KDialog(this);
            exitDialog.setTitle(2131296503);
            exitDialog.setMessage(2131296452);
            exitDialog.setPositiveText(2131296453);
            exitDialog.setNegativeText(2131296454);
            exitDialog.setListener(new ExitDialogListener(this, exitDialog));
            exitDialog.show();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they already hold these values when BaseActivity's onCreate
        // runs.
        autoRefresh = false;
        msgType = 1000000;

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        receiver = new ActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("FINISH_IG_PAGER_ACTIVITY");
        filter.addAction("GET_AVATAR_SIZE_0_DONE_ACTION");
        filter.addAction("HIDE_SETTING_ACTION");
        filter.addAction("USER_CHANGE_ACTION");
        filter.addAction("ORDER_CHANGE_ACTION");
        filter.addAction("LOGIN_SUCCESS_ACTION");
        filter.addAction("REFLUSH_MYINFO_ACTION");
        filter.addAction("LOGIN_STATUS_CHANGED");
        filter.addAction("INTENT_DIALOG_TO_FRIEND_ACTION");
        registerReceiver(receiver, filter);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        setContentView(relativeLayout);
        ConfigManager.getInstance().setShown(false);
        String url = UserSession.getPromoUrl();

        // The promo WebView is added first and starts hidden, so the indicator and pager added
        // later draw above it. PagerWebViewClient receives the view itself.
        if (AppUtils.isWebEnabled(this) && url != null && url.length() > 0) {
            WebView webView = new WebView(this);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            relativeLayout.addView(webView);

            webView.setVisibility(View.GONE);
            webView.setWebViewClient(new PagerWebViewClient(this, webView));
            webView.setWebChromeClient(new WebChromeClient());
            WebUtils.setup(webView, this);
            webView.loadUrl(url);
        }

        // Builds four tab items in pager order. The first title and the third title and icons
        // depend on farm mode. indicatorConfig.count is fixed at 4, matching these items and the
        // four views below.
        ArrayList tabItems = new ArrayList();
        TabItem item = new TabItem();

        if (ConfigManager.getInstance().isFarmMode()) {
            item.title = getResources().getString(2131296259);
        } else {
            item.title = getResources().getString(2131296638);
        }

        item.icon = getResources().getDrawable(2130838051);
        item.selectedIcon = getResources().getDrawable(2130838052);
        tabItems.add(item);

        item = new TabItem();
        item.title = getResources().getString(2131296641);
        item.icon = getResources().getDrawable(2130838038);
        item.selectedIcon = getResources().getDrawable(2130838039);
        tabItems.add(item);

        item = new TabItem();
        if (ConfigManager.getInstance().isFarmMode()) {
            item.title = getResources().getString(2131296397);
            item.icon = getResources().getDrawable(2130838040);
            item.selectedIcon = getResources().getDrawable(2130838041);
        } else {
            item.title = getResources().getString(2131296643);
            item.icon = getResources().getDrawable(2130838042);
            item.selectedIcon = getResources().getDrawable(2130838043);
        }

        tabItems.add(item);

        item = new TabItem();
        item.title = getResources().getString(2131296642);
        item.icon = getResources().getDrawable(2130838055);
        item.selectedIcon = getResources().getDrawable(2130838056);
        tabItems.add(item);

        IndicatorConfig indicatorConfig = new IndicatorConfig();
        indicatorConfig.count = 4;
        indicatorConfig.items = tabItems;
        indicatorConfig.listener = msgReceiver;
        indicatorView = new TabIndicatorView(this, this, indicatorConfig);
        // The pager's ABOVE rule refers to this id, so the pager ends at the indicator's top edge.
        indicatorView.setId(1);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorView.setLayoutParams(rParams);
        relativeLayout.addView(indicatorView);

        viewPager = new ViewPager(this);
        RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rParams2.addRule(RelativeLayout.ABOVE, indicatorView.getId());
        viewPager.setLayoutParams(rParams2);
        // An offscreen limit of 3 keeps all four tab pages attached at once, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        relativeLayout.addView(viewPager);

        // The index argument 0 to 3 matches the order in which the views are added below and the
        // positions used by switchTab.
        tabGame = PagerBaseView.create(this, this, 0, msgReceiver);
        tabBattle = PagerBaseView.create(this, this, 1, msgReceiver);
        tabFriend = PagerBaseView.create(this, this, 2, msgReceiver);
        tabMatch = PagerBaseView.create(this, this, 3, msgReceiver);

        ArrayList views = new ArrayList();
        views.add(tabGame);
        views.add(tabBattle);
        views.add(tabFriend);
        views.add(tabMatch);

        pagerAdapter = new TabPagerAdapter(this);
        pagerAdapter.setViews(views);
        viewPager.setAdapter(pagerAdapter);
        // The game tab is made active and current without switchTab, so no tab_game_clk action is
        // reported at startup.
        tabGame.setActive(true);
        currentTab = tabGame;
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        StatsUtils.reportAction("mainin");
        StatsUtils.reportEvent("self_pkgname", this.getApplicationInfo().packageName);
        com.telvitra.cool.AppPrefs.loadNative();
        ZNativeCall.b0(FileUtils.getAppDataDir() + "/user");
        if (AppUtils.isNetworkAvailable(this)) {
            // The auto-login listener is registered before handleEntranceAction runs. Both steps
            // are skipped without a network.
            LoginManager.getInstance().addAutoLoginListener(new LoginStatusListener(this));
            LoginManager.getInstance().handleEntranceAction(1, 0);
        }

        // Uses the same order as showUnsupportedDialog: the alert is recorded, show() runs, and
        // then the custom layout is set and its buttons are looked up.
        if (DisplayUtils.needsWarning() && UserSession.isWarnEnabled() && (isLowVersion(this) || UserSession.shouldWarn())) {
            UserSession.setAlertShown();
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();

            Window window = dialog.getWindow();
            window.setContentView(2130903133);
            Button okButton = (Button) window.findViewById(R.id.warn_ok);
            Button cancelButton = (Button) window.findViewById(R.id.warn_no);
            okButton.setOnClickListener(new PermissionGrantListener(this, dialog));
            cancelButton.setOnClickListener(new PermissionDenyListener(this, dialog));
        }

        // The only place the download manager and both listeners are set up. onDestroy removes the
        // app-change listener and releases the manager.
        downloadManager = DownloadManager.getInstance();
        downloadListener = new PagerDownloadStateListener(this);
        appChangedListener = new PagerAppChangeListener(this);
        AppManager.getInstance().registerListener(this, appChangedListener);

        // With a non-empty cached list 1, only handleRefresh(190) runs. Otherwise games are loaded
        // with a null JSON object, list 1 is read again, and both the game and battle tabs are
        // given AppManager's local games after the refresh.
        currentList = AppManager.getInstance().getGameList(1);
        if (currentList != null && currentList.size() > 0) {
            handleRefresh(190);
        } else {
            AppManager.getInstance().loadGames((JSONObject) null);
            currentList = AppManager.getInstance().getGameList(1);
            handleRefresh(190);
            gameList = AppManager.getInstance().getLocalGames();
            tabGame.setGames(gameList);
            tabGame.showGames();
            tabBattle.setGames(gameList);
            tabBattle.showGames();
        }

        if (AppUtils.hasNewMessage()) {
            // Index 3 is the fourth indicator item.
            indicatorView.showBadge(3);
        }

        ZNativeCall.a1(false, this.getApplicationInfo().packageName);
        if (ZNativeCall.a26() > 0) {
            StatsUtils.reportAction("emu_user");
        }

        // Started here and stopped in onDestroy.
        startService(new Intent(this, MonitorService.class));

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            reportDeviceInfo();  /* report device info */
            fetchConfig();
        }

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            // The network is checked again for this block. DelayedInitTask runs once, 10 000 ms
            // later, on the Timer's own background thread rather than the main thread.
            new Timer().schedule(new DelayedInitTask(this), 10 * 1000);
        }
    }

    /**
     * Shows the tab's own menu for the game or battle tab and returns false, so the system options
     * menu is never displayed. The "menu" event with value 2 is reported when isMenuShown is false
     * after showMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (currentTabIndex == 0) {
            tabGame.showMenu();

            if (!tabGame.isMenuShown()) {
                StatsUtils.reportEvent("menu", 2 + "");
            }
        } else if (currentTabIndex == 1) {
            tabBattle.showMenu();

            if (!tabBattle.isMenuShown()) {
                StatsUtils.reportEvent("menu", 2 + "");
            }
        }

        return false;
    }

    /**
     * Destroys all four tabs before removing the receiver and the app-change listener, releasing
     * the download manager and stopping the monitor service. super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        tabGame.destroy();
        tabBattle.destroy();
        tabFriend.destroy();
        tabMatch.destroy();

        unregisterReceiver(receiver);
        AppManager.getInstance().removeAppChangedListener(appChangedListener);
        DownloadManager.getInstance().release();
        stopService(new Intent(this, MonitorService.class));
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabGame.pause();
        tabBattle.pause();
        tabFriend.pause();
        tabMatch.pause();
    }

    /**
     * Resumes every tab, then resumes and refreshes the current one again. autoRefresh is false
     * only on the first resume after onCreate, so refreshData and the daily check-in thread run on
     * later resumes only. Background runnables are queued on each resume, and the sync flag is
     * cleared right after its task is queued. Any pending download is dropped, and the update
     * dialog appears while pendingDialog is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tabGame != null) {
            tabGame.resume();
        }

        if (tabBattle != null) {
            tabBattle.resume();
        }

        if (tabFriend != null) {
            tabFriend.resume();
        }

        if (tabMatch != null) {
            tabMatch.resume();
        }

        if (currentTab != null) {
            currentTab.resume();
            currentTab.refresh();
        }

        if (ConfigManager.getInstance().hasPendingCheck()) {
            ConfigManager.getInstance().runCheck(this);
        }

        currentTab.onShow();
        if (autoRefresh) {
            currentTab.refreshData();
            if (!UserSession.isLoggedIn() && AppUtils.isNetworkAvailable(this)) {
                if (!AppManager.getInstance().isCheckedIn() && DisplayUtils.isNewDay("check_in_day")) {
                    Thread checkInTask = new Thread(new CheckInRunnable(this));
                    checkInTask.start();
                }
            }
        }

        autoRefresh = true;
        if (UserSession.isLoggedIn() && AppUtils.isNetworkAvailable(this)) {
            DisplayUtils.runAsync(new LoginRunnable(this));
        }

        DisplayUtils.runAsync(new RefreshRunnable(this));
        if (AppManager.getInstance().needsSync()) {
            DisplayUtils.runAsync(new SyncRunnable(this));
            AppManager.getInstance().setNeedsSync(false);
        }

        DisplayUtils.runAsync(new ReportRunnable(this));
        if (pendingDownload) {
            pendingDownload = false;
            pendingHolder = null;
        }

        if (pendingDialog) {
            final KDialog dialog = new KDialog(this);
            dialog.setTitle(ConfigManager.getInstance().getUpdateTitle());
            dialog.setContent(ConfigManager.getInstance().getUpdateMessage());
            dialog.setPositiveText(2131296473);
            dialog.setNegativeText(2131296479);
            dialog.setListener(new ForceUpdateListener(this));
            dialog.show();
        }

        DisplayUtils.runAsync(new LoadRunnable(this));
        // The reward task is queued only from the third launch onward and only while a positive
        // reward count remains.
        if (UserSession.getLaunchCount() >= 3 && UserSession.getRewardCount() > 0) {
            DisplayUtils.runAsync(new RewardRunnable(this));
        }

        DisplayUtils.runAsync(new StatsRunnable(this));
        // A pending friend tab of 1 or more moves to page 2 and resets the value to -1. This
        // bypasses switchTab, so currentTab and the other tabs' selected state stay as they were.
        if (FriendManager.getInstance().getPendingTab() >= 1) {
            viewPager.setCurrentItem(2, false);
            indicatorView.select(2);
            FriendManager.getInstance().setPendingTab(-1);
            tabFriend.onSelected();
        }
    }
}
