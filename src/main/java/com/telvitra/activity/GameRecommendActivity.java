/*
 * Shows a paged list of recommended games. Each page request fetches recommendation entries,
 * matches each entry to a locally stored Tile by game id, overwrites a few of its fields and hands
 * the list to the refresh controller. Downloads go through a DownloadController registered against
 * the adapter. When a download finishes, the entry id saved in appIdMap is reported as an object
 * click, followed by a "USER_UPDATE" broadcast.
 */
package com.telvitra.activity;

import android.content.Intent;
import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.GameAdapter;
import com.telvitra.application.TelviTra;
import com.telvitra.common.base.activity.BaseRefreshAbsListControllerActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.emptyview.EmptyViewEntityUtil;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.controller.DownloadController;
import com.telvitra.controller.OnDownloadCompleteListener;
import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.GameGoodEntity;
import com.telvitra.entity.GameGoodListEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameRecommendActivity extends BaseRefreshAbsListControllerActivity {

    /**
     * Maps a Tile's score, the game id, to the recommendation entry id kept in versionTag. It is
     * filled while pages load, cleared on page 1, and an entry is removed once its click report
     * succeeds.
     */
    private HashMap<Integer, String> appIdMap = new HashMap<>();
    private GameAdapter adapter;
    private DownloadController recommendController;

    @Override
    protected void onRegisterController() {
        super.onRegisterController();
        // Uses the adapter field, so createAdapter must already have run; otherwise the controller
        // receives null.
        recommendController = new DownloadController(context, adapter);
        registerController(recommendController, false);
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_game_recommend;
    }

    @Override
    protected IListAdapter createAdapter() {
        return adapter = new GameAdapter(this, 2);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("好游推荐");
        getRefreshController().setEmptyViewEntityList(EmptyViewEntityUtil.getInstance().getDefaultEmptyList1());
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnRefreshPageListener(new OnRefreshPageListener() {
            @Override
            public void onRefresh(int currentPage) {
                // Reloading from page 1 drops the ids of earlier pages so stale entries are not
                // reported.
                if (currentPage == 1) {
                    appIdMap.clear();
                }
                NetworkAPIManager.getRecommendApi().getGameGoods(currentPage, new OnAPIListener<GameGoodListEntity>() {
                    @Override
                    public void onSuccess(GameGoodListEntity data) {
                        List<Tile> infoList = new ArrayList<Tile>();
                        // An empty page still completes the refresh, with an empty list.
                        if (data.getList().size() > 0) {
                            appendGoodEntities(data.getList(), infoList);
                        }
                        // Statuses are updated on the built list before it reaches
                        // refreshComplete.
                        GameListManager.getInstance().updateStatuses(infoList);
                        getRefreshController().refreshComplete(infoList);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        getRefreshController().refreshError(ex);
                    }
                });
            }
        });

        adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View childView, int action, int position, Object obj) {
                if (recommendController != null) {
                    recommendController.onItemAction(childView, action, position, obj);
                }
            }
        });

        recommendController.setOnDownloadCompleteListener(new OnDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(final Tile tile) {
                // Reports only when an id is stored for this game and it is not "-1". A successful
                // report removes the entry, so a repeat download is not reported again until page
                // 1 reloads it. An error leaves the entry in place.
                if (appIdMap.get(tile.score) != null && !"-1".equals(appIdMap.get(tile.score))) {
                    NetworkAPIManager.getStatisticsApi().statObjectClick(appIdMap.get(tile.score), new OnAPIListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            appIdMap.remove(tile.score);
                            context.sendBroadcast(new Intent("USER_UPDATE"));
                        }

                        @Override
                        public void onError(Throwable ex) {
                        }
                    });
                }
            }
        });
    }

    /**
     * An entry that fails here is skipped silently, for example one with a non-numeric game id, no
     * stored Tile or a bad download count. A page can therefore yield fewer Tiles than it had
     * entries.
     */
    private void appendGoodEntities(List<GameGoodEntity> goodEntityList, List<Tile> gameInfoList) {
        for (int i = 0; i < goodEntityList.size(); i++) {
            GameGoodEntity entity = goodEntityList.get(i);
            try {
                Tile gameInfo = AppInfoDao.getInstance().findByIdAndTable(
                        TelviTra.getDatabase(), Integer.parseInt(entity.getGameId()),
                        4);
                gameInfo = fillGameInfo(entity, gameInfo);
                if (gameInfo != null) {
                    appIdMap.put(gameInfo.score, gameInfo.versionTag);
                    gameInfoList.add(gameInfo);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overwrites the description, download count, game id and entry id on the stored Tile, then
     * returns the DAO's launch-state result. A null Tile or an unparsable number throws inside the
     * try and yields null; for example, a download count of "1.2k" gives null.
     */
    private Tile fillGameInfo(GameGoodEntity entity, Tile gameInfo) {
        try {
            gameInfo.shortCode = entity.getDescriptor();
            gameInfo.kind = Integer.parseInt(entity.getDownloadNum());
            gameInfo.score = Integer.parseInt(entity.getGameId());
            gameInfo.versionTag = entity.getId();
            return AppInfoDao.getInstance().resolveLaunchState(gameInfo);
        } catch (Exception e) {
            //do nothing
        }
        return null;
    }
}
