/*
 * Base for game list screens: a header with banners and recommended games sits above a paged list,
 * and subclasses supply the tiles for both. On page 1, onRefresh loads the banners and the
 * recommended set, and every page then loads its tiles from getGamesPage. loadOnlineInfo joins the
 * tile ids, fetches download, rating and rebate data, copies it into the matching tiles, and
 * delivers them to onGamesLoaded for the recommended set or to the refresh controller for a page.
 * Clicks in the header and in list rows both go to one DownloadController that shares the adapter.
 */
package com.telvitra.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.telvitra.R;
import com.telvitra.adapter.GameAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.controller.DownloadController;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.BannerListEntity;
import com.telvitra.entity.OnlineInfoEntity;
import com.telvitra.entity.OnlineInfoListEntity;
import com.telvitra.networkapi.ApiErrorHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.CrackGameHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public abstract class ExtGameFragment extends BaseRefreshAbsListControllerFragment<Tile> implements OnRefreshPageListener {
    @ViewInject(R.id.refreshFrameLayout)
    private PtrFrameLayout refreshLayout;
    @ViewInject(R.id.contentView)
    private ListView listView;

    /**
     * Protected so that subclasses can fill it from onGamesLoaded.
     */
    protected CrackGameHeaderView headerView;
    private GameAdapter gameAdapter;
    private DownloadController gameController;

    @Override
    protected void onRegisterController() {
        super.onRegisterController();
        // The controller is built around gameAdapter, so createAdapter must have run before this.
        gameController = new DownloadController(context, gameAdapter);
        registerController(gameController, false);
    }

    @Override
    protected IListAdapter<Tile> createAdapter() {
        gameAdapter = new GameAdapter(context);
        return gameAdapter;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ly_listview;
    }

    @Override
    protected void initView() {
        super.initView();
        // The header is added to the ListView as its header row. It needs refreshLayout and
        // listView, which are injected from ly_listview.
        headerView = new CrackGameHeaderView(context);
        headerView.setRefreshLayout(refreshLayout);
        listView.addHeaderView(headerView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnRefreshPageListener(this);
        headerView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View v, int id, Object obj) {
                // Header clicks are not tied to a list row, so they reach the controller with
                // position -1.
                gameController.onItemAction(v, -1, id, obj);
            }
        });
        gameAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View v, int position, int id, Object obj) {
                if (gameController != null) {
                    gameController.onItemAction(v, position, id, obj);
                }
            }
        });
    }

    @Override
    public void onRefresh(int page) {
        // Only page 1 loads the recommended set and the banners. Together with the page load
        // below, page 1 therefore issues three requests.
        if (page == 1) {
            loadOnlineInfo(getRecommendGames(), true);
            //轮播图
            NetworkAPIManager.getActivityApi().getBanners("1", new OnAPIListener() {
                @Override
                public void onSuccess(Object obj) {
                    BannerListEntity data = (BannerListEntity) obj;
                    onBannerLoaded(data);
                }

                @Override
                public void onError(Throwable ex) {
                    // A banner failure only shows a toast and does not affect the list refresh.
                    ToastUtils.show(context, ApiErrorHelper.getMessage(ex));
                }

                void onBannerLoaded(BannerListEntity data) {
                    headerView.bindBanners(data);
                }
            });
        }
        // Runs for every page, including page 1.
        loadOnlineInfo(getGamesPage(page), false);
    }

    /**
     * isRecommend picks where the tiles go. On a request error the tiles are still delivered,
     * without online data, so the list never waits on this call.
     */
    private void loadOnlineInfo(final List<Tile> list, final boolean isRecommend) {
        final String ids = joinGameIds(list);
        if (TextUtils.isEmpty(ids)) {
            // No ids to query: after 500 ms the page list completes the refresh with an empty
            // list, and the recommended list goes to onGamesLoaded as an empty list.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isRecommend) {
                        getRefreshController().refreshComplete(new ArrayList<Tile>());
                    } else {
                        onGamesLoaded(new ArrayList<Tile>());
                    }
                }
            }, 500);
        } else {
            NetworkAPIManager.getNetApi().getOnlineInfo(ids, new OnAPIListener() {
                @Override
                public void onSuccess(Object obj) {
                    OnlineInfoListEntity data = (OnlineInfoListEntity) obj;
                    onOnlineInfoLoaded(data);
                }

                @Override
                public void onError(Throwable ex) {
                    if (!isRecommend) {
                        getRefreshController().refreshComplete(list);
                    } else {
                        onGamesLoaded(list);
                    }
                }

                void onOnlineInfoLoaded(OnlineInfoListEntity data) {
                    if (data != null && data.getData() != null) {
                        // Each info entry is copied into every tile with the same gameId. Tiles
                        // without a matching entry keep their existing kind, rate and rebate
                        // values.
                        for (OnlineInfoEntity info : data.getData()) {
                            int id = info.getId();
                            int download = info.getDownload();
                            double userRate = info.getRate();
                            int cash = info.getRebate();
                            String cashfh= info.getRebateurl();

                            if (list != null) {
                                for (Tile tile : list) {
                                    if (id == tile.gameId) {
                                        tile.kind = download;
                                        tile.rate = userRate;
                                        tile.rebate = cash;
                                        tile.rebateUrl = cashfh;
                                    }
                                }
                            }
                        }
                        // The recommended tiles reach onGamesLoaded only when the response has
                        // data. When data or its list is null, page tiles still complete the
                        // refresh but the header is not updated.
                        if (isRecommend) {
                            onGamesLoaded(list);
                        }
                    }
                    if (!isRecommend) {
                        getRefreshController().refreshComplete(list);
                    }
                }
            });
        }
    }


    //拼接游戏编号
    private String joinGameIds(List<Tile> list) {
        // Joins the ids of non-null tiles with '#' and drops the trailing separator, so ids 12 and
        // 34 give "12#34". A null list, an empty list or a list of only nulls gives "", which
        // loadOnlineInfo treats as nothing to query.
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (Tile tile : list) {
                if (tile != null) {
                    builder.append(tile.gameId + "#");
                }
            }
            if (builder.length() > 0) {
                return builder.substring(0, builder.length() - 1);
            }
        }
        return "";
    }

    /**
     * Tiles for the header's recommended section, loaded on page 1.
     */
    protected abstract List<Tile> getRecommendGames();

    /**
     * Tiles for the given 1-based list page.
     */
    protected abstract List<Tile> getGamesPage(int page);

    /**
     * Receives the recommended tiles, with or without online data.
     */
    protected abstract void onGamesLoaded(List<Tile> list);
}
