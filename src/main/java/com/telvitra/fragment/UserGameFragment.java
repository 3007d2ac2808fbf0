/*
 * Lists the installed games reported by GameListManager in a refreshable list backed by
 * GameAdapter. Each refresh reloads that list; the first refresh that finds installed games also
 * sends their score values as one comma-joined statistic. Item child clicks are forwarded to a
 * DownloadController built on the same adapter. The refresh controller is handed to AppStatHelper
 * in initData and cleared in onDestroy.
 */
package com.telvitra.fragment;

import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.GameAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.controller.RefreshAbsListController;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.emptyview.EmptyViewEntityUtil;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.controller.DownloadController;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;
import com.telvitra.helper.AppStatHelper;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.List;

public class UserGameFragment extends BaseRefreshAbsListControllerFragment<Tile> {

    private DownloadController gameController; //游戏加载的控制器

    private GameAdapter adapter;
    /**
     * Set in initView and cleared only after a statistic is actually sent, so empty refreshes keep
     * retrying.
     */
    private boolean firstLoad = false;

    @Override
    protected void onRegisterController() {
        super.onRegisterController();
        // Uses the adapter created in createAdapter, so that method must already have run.
        gameController = new DownloadController(context, adapter);
        registerController(gameController, false);
    }

    @Override
    protected IListAdapter<Tile> createAdapter() {
        adapter = new GameAdapter(context);
        return adapter;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ly_listview;
    }

    @Override
    protected void initView() {
        super.initView();
        firstLoad = true;
        getRefreshController().setEmptyViewEntityList(EmptyViewEntityUtil.getInstance().getDefaultEmptyList1());
    }

    @Override
    protected void initData() {
        super.initData();
        AppStatHelper.getInstance().setRefreshController(getRefreshController());
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                List<Tile> tiles = GameListManager.getInstance().getInstalledGames();
                // The list is completed even when tiles is null; only the statistic needs a
                // non-null list.
                getRefreshController().refreshComplete(tiles);
                if (firstLoad && tiles != null){
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0;i < tiles.size();i ++){
                        // Scores 12 and 7 build "12,7," and the substring below trims the trailing
                        // comma to "12,7".
                        stringBuilder.append(tiles.get(i).score +",");
                    }
                    // An empty list leaves the builder at length 0, so nothing is sent and
                    // firstLoad stays true.
                    if (stringBuilder.length() > 1){
                        String gameList = stringBuilder.substring(0,stringBuilder.length() - 1);
                        NetworkAPIManager.getStatisticsApi().statGameIds(gameList,null);
                        firstLoad = false;
                    }
                }
            }
        });
        adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View convertView, int position, int viewType, Object obj) {
                // Clicks arriving before the controller is registered are ignored.
                if (gameController != null) {
                    gameController.onItemAction(convertView, position, viewType, obj);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference so AppStatHelper stops using this fragment's controller after it is
        // destroyed.
        AppStatHelper.getInstance().setRefreshController((RefreshAbsListController) null);
    }
}
