/*
 * Serves as a base for list screens of download tasks shown as Tile rows. A pull-down refresh
 * reads all download tasks on a worker thread and looks up each task's Tile in the local database.
 * It sets each tile's typeId from the task status and collects the tiles into taskList or
 * installList, then turns pull-down refresh off on the main thread. The two lists are protected
 * and are not put into the adapter here. Row clicks either confirm and delete a task or are passed
 * to the DownloadController.
 */
package com.telvitra.fragment;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.GameAdapter;
import com.telvitra.application.TelviTra;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.controller.DownloadController;
import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.game.Tile;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

public abstract class BaseDownloadFragment extends BaseRefreshAbsListControllerFragment<Tile> implements
        OnRefreshListener {

    protected GameAdapter gameAdapter;
    private Map<String, ComponentName> componentMap;
    protected DownloadController controller;
    protected List<Tile> taskList = new ArrayList<Tile>();
    protected List<Tile> installList = new ArrayList<Tile>();

    @Override
    protected void onRegisterController() {
        super.onRegisterController();
        // The controller is built around gameAdapter, so createAdapter must already have run.
        // Otherwise the controller would receive null.
        controller = new DownloadController(context, gameAdapter);
        registerController(controller, false);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ly_listview;
    }

    @Override
    protected IListAdapter<Tile> createAdapter() {
        gameAdapter = new GameAdapter(context, 1);
        return gameAdapter;
    }

    @Override
    protected void initData() {
        super.initData();
        // onRefresh only appends to these lists, so this is the only place they are emptied.
        taskList.clear();
        installList.clear();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnRefreshListener(this);
        gameAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(final View view,final int position, final int viewId, Object object) {
                // View id 10005 opens a delete confirmation dialog. Every other id goes to the
                // controller when one exists.
                if (viewId == 10005) {
                    final MaterialDialog dialog = new MaterialDialog(context);
                    String message = "确认删除此任务？";
                    dialog.setTitle("提示").setMessage(message).setPositiveButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion removes the download task keyed by the tile's channel URL,
                            // then removes the row at the position captured when the dialog
                            // opened. If anything throws, for example because the list changed
                            // while the dialog was open, the list is only redrawn.
                            try {
                                dialog.dismiss();
                                Tile t = gameAdapter.getItem(position);
                                String url = CoolUtils.buildChannelUrl(t);
                                DownloadManager.getInstance().removeTask(url);
                                gameAdapter.getList().remove(position);
                                gameAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                gameAdapter.notifyDataSetChanged();
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {dialog.dismiss();}
                    });
                    dialog.show();
                } else {
                    if (controller != null) {
                        controller.handleItemClick(view, position, viewId, object);
                    }
                }
            }
        });
    }
    /**
     * Synchronized on the fragment so that updates to taskList and installList do not overlap.
     * Status 0 gives typeId 3006, status 1 gives 3006 plus rank 1, and status 2 gives 3002; each
     * of these is appended to taskList only if no stored tile has the same caption. Status 3 goes
     * to addInstalledTask, and status 4 only sets 3005 without adding the tile. Null tiles and
     * other codes are ignored. For example, two status-1 tasks captioned "A" yield one taskList
     * entry.
     */
    private synchronized void updateTaskState(int status, Tile tile) {
        switch (status) {
            case 0:
                if (tile != null) {
                    tile.typeId = 3006;
                    if(isNewTask(tile))
                        taskList.add(tile);
                }
                break;
            case 1:
                if (tile != null) {
                    tile.typeId = 3006;
                    tile.rank = 1;//正在下载的
                    if(isNewTask(tile))
                        taskList.add(tile);
                }
                break;
            case 2:
                if (tile != null) {
                    tile.typeId = 3002;
                    if(isNewTask(tile))
                        taskList.add(tile);
                }
                break;
            case 3:
                if (tile != null && tile.linkUrl != null) {
                    addInstalledTask(tile, tile.linkUrl);
                }
                break;
            case 4:
                if (tile != null) tile.typeId = 3005;
                break;
            default:
                break;
        }
    }
    /**
     * Duplicates are judged by caption alone, compared with equals, and not by URL or id.
     */
    private boolean isNewTask(Tile tile){
        for(int i=0;i<taskList.size();i++){
            if(taskList.get(i).getCaption().equals(tile.getCaption())){
                return false;
            }
        }
        return true;
    }

   /**
    * Nothing is recorded unless the download manager reports a completed file path. componentMap
    * must already have been filled by onRefresh. If a launcher component is found, its package
    * name goes into summary and its class name into author, with typeId 3004 and red 0. Otherwise
    * the typeId is 3003. In both cases the tile goes into installList.
    */
   public void addInstalledTask(Tile tile, String url) {
        String path = DownloadManager.getInstance().getCompletedPath(CoolUtils.buildChannelUrl(tile));
       if (TextUtils.isEmpty(path)) return;

        // When called from updateTaskState the url is the tile's own linkUrl, so this check passes
        // there. A caller passing a different url adds nothing.
        if (tile.linkUrl.equals(url)) {
            ComponentName c = componentMap.get(url);
            if (c != null) {
                tile.summary = c.getPackageName();
                tile.author = c.getClassName();
                tile.typeId = 3004;//完成
                tile.red = 0;
                installList.add(tile);
            } else {
                tile.typeId = 3003;
                installList.add(tile);
            }
        }
    }

    @Override
    public void onRefresh() {

        // This work runs off the main thread because it reads launcher apps, download tasks and
        // the database. Tasks without allowOverwrite are skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                componentMap = CoolUtils.getLauncherApps(context);
                for (Map.Entry<String, DownloadTask> entry : DownloadManager.getInstance().getTasks().entrySet()) {
                    DownloadTask task = entry.getValue();
                    if (task.allowOverwrite) {
                        // Table 1 is the lookup that reads the download URL, which keys the task.
                        Tile t = AppInfoDao.getInstance().findByIdAndTable(TelviTra.getDatabase(), task.gameId, 1);
                        // The list reads the screen names of the row (linkUrl = package ...).
                        if (t != null) {
                            Tile.fillTiles(Collections.singletonList(t));
                        }
                        // A null lookup result is still passed on, and updateTaskState ignores it.
                        updateTaskState(task.status, t);
                    }
                }
                // Changing the refresh controller is UI work, so it is posted to the main looper
                // after the loop finishes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        disablePullDownRefresh();
                    }
                });
            }
        }).start();
    }

    public void disablePullDownRefresh() {
        getRefreshController().setPullDownRefreshEnabled(false);
    }
}
