/*
 * Lists download tasks in two sections, in progress and finished, each under a header row, and
 * reacts to the download manager's callbacks. initData registers this activity as a listener on
 * the DownloadManager singleton and builds the lists from its task map. Progress and exception
 * callbacks only redraw rows, while stop type 3 rebuilds both lists. Callbacks are posted to a
 * Handler created with the activity, and isActive together with listener removal in onDestroy
 * keeps late callbacks away from the adapter.
 */
package com.telvitra.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.DownloadManagerAdapter;
import com.telvitra.application.TelviTra;
import com.telvitra.common.base.activity.BaseRefreshAbsListControllerActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.constant.ActionConstant;
import com.telvitra.controller.DownloadController;
import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.game.Tile;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class DownloadManagerActivity extends BaseRefreshAbsListControllerActivity<DownloadTask> implements DownloadTask.TaskListener {
    private DownloadManager taskManager;
    private Map<String, DownloadTask> taskMap;
    private ArrayList<DownloadTask> downloadingTasks;
    private ArrayList<DownloadTask> completedTasks;
    private DownloadManagerAdapter adapter;
    /**
     * Cleared in onDestroy; callbacks check it before posting work.
     */
    private boolean isActive = true;

    @Override
    protected IListAdapter<DownloadTask> createAdapter() {
        adapter = new DownloadManagerAdapter(context);
        return adapter;

    }

    @Override
    protected int getContentView() {
        return R.layout.ac_download_manager;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("下载管理");
        getRefreshController().setPullDownRefreshEnabled(false);
        // The list is filled from the task map in initData, not through a refresh, so the refresh
        // indicator is simply completed after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getRefreshController().refreshComplete();
            }
        }, 500);
    }

    /**
     * A task row's button acts on the task, as DownloadMgrActivity's rows do: a running or queued
     * task pauses, a paused or failed one resumes, a finished one installs after its check.
     */
    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View view, int position, int action, Object obj) {
                // Only the download button action is handled; other child actions are ignored.
                if (action != ActionConstant.Action.ACTION_DOWNLOAD_CLICK) {
                    return;
                }
                DownloadTask task = adapter.getItem(position);
                // Finished tasks install from their table-1 row, and running or pending ones
                // pause. Every other status is rescheduled by url.
                if (task.status == DownloadTask.STATUS_COMPLETED) {
                    Tile tile = AppInfoDao.getInstance().findByIdAndTable(TelviTra.getDatabase(), task.gameId, 1);
                    Tile.fillTiles(Collections.singletonList(tile));
                    new DownloadController(context, null).install(tile);
                } else if (task.status == DownloadTask.STATUS_RUNNING || task.status == DownloadTask.STATUS_PENDING) {
                    taskManager.pauseTask(task.url);
                } else {
                    taskManager.scheduleTask(task.url);
                }
                // Redraws at once after the call; later status changes arrive through the listener
                // callbacks.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // taskManager and both lists must exist before loadTasks, which clears and refills them.
        taskManager = DownloadManager.getInstance();
        DownloadManager.getInstance().addListener(this);
        completedTasks = new ArrayList<>();
        downloadingTasks = new ArrayList<>();
        loadTasks();
    }

    /**
     * Created on the thread that builds the activity, so posted runnables run on that thread's
     * looper, which for an activity is the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onProgressChanged(String gameId, long progress, long total, long fileSize) {
        // Progress triggers a redraw, not a list rebuild. Events with an empty gameId are ignored.
        if (isActive && !TextUtils.isEmpty(gameId))
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
    }

    @Override
    public void onStopped(String gameId, int exceptionType) {
        if (isActive) {
            switch (exceptionType) {
                // Only type 3 rebuilds the lists and moves tasks between sections; other types are
                // ignored here.
                case 3:
                    //下载完成刷新列表
                    if (adapter != null) {
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadTasks();
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onException(String gameId, String url, long progress, long total) {
        if (isActive && !TextUtils.isEmpty(gameId)) {
            if (adapter != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isActive is checked again because onDestroy may run between posting and
                        // running.
                        if (isActive) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the manager's task map directly and lists only tasks with allowOverwrite set. Each is
     * enriched from its table-4 row, then sorted by status: status 3 goes to the finished section
     * and everything else to the in-progress one.
     */
    private void loadTasks() {
        completedTasks.clear();
        downloadingTasks.clear();
        taskMap = taskManager.tasks;
        for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
            DownloadTask task = entry.getValue();
            if (task.allowOverwrite) {
                Tile tile = AppInfoDao.getInstance().findByIdAndTable(TelviTra.getDatabase(), task.gameId, 4);
                // kind, subtitle and createdAt are the screen names of the row's values.
                Tile.fillTiles(Collections.singletonList(tile));
                task.gameType = tile.kind;
                task.iconUrl = tile.subtitle;
                task.fileSize = tile.createdAt;
                // Listed tasks get retryLimit 1, while the header rows built in updateAdapterList
                // get 0.
                task.retryLimit = 1;
                if (task.status == 3) {
                    // The contains checks keep a task from appearing twice, even though both lists
                    // are cleared at the start.
                    if (completedTasks != null && !completedTasks.contains(task)) {
                        completedTasks.add(task);
                    }
                } else {
                    if (downloadingTasks != null && !downloadingTasks.contains(task)) {
                        downloadingTasks.add(task);
                    }
                }
            }
        }
        updateAdapterList();
    }

    /**
     * Rebuilds the adapter list with header rows that carry counts. For example, 2 in progress and
     * 1 finished give five rows: header (2), two tasks, header (1), one task.
     */
    private void updateAdapterList() {
        ArrayList<DownloadTask> newTasks = new ArrayList<>();
        DownloadTask unfinishedTitle = new DownloadTask();
        unfinishedTitle.retryLimit = 0;
        unfinishedTitle.title = "下载中(" + downloadingTasks.size() + ")";
        newTasks.add(unfinishedTitle);
        newTasks.addAll(downloadingTasks);
        DownloadTask finishedTitle = new DownloadTask();
        finishedTitle.retryLimit = 0;
        finishedTitle.title = "已完成(" + completedTasks.size() + ")";
        newTasks.add(finishedTitle);
        newTasks.addAll(completedTasks);
        adapter.setList(newTasks);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.isActive = false;
        DownloadManager.getInstance().removeListener(this);
    }
}
