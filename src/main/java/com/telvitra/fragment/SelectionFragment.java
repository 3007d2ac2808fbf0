/*
 * Builds the selection tab: a list headed by a banner pager and a tips view. Its items are a few
 * top games followed by three titled sections, all drawn from the shared GameListManager lists. On
 * each refresh, refreshData rebuilds the items, while banners are fetched separately and handed to
 * the pager. recommendList records every game already placed, so pickGames never repeats a game
 * across the top rows and the sections. Clicks inside items go to a DownloadController that shares
 * the adapter.
 */
package com.telvitra.fragment;

import android.view.View;
import android.widget.ListView;

import com.telvitra.R;
import com.telvitra.adapter.GameAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.controller.DownloadController;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.BannerEntity;
import com.telvitra.entity.BannerListEntity;
import com.telvitra.helper.BannerClickHelper;
import com.telvitra.networkapi.ApiErrorHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.GCGameTipsView;
import com.telvitra.view.GCPlayerView;
import com.telvitra.view.GCSpaceView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SelectionFragment extends BaseRefreshAbsListControllerFragment<Tile> {

    @ViewInject(R.id.contentView)
    private ListView listView;
    @ViewInject(R.id.refreshFrameLayout)
    private PtrFrameLayout refreshLayout;

    private GameAdapter gameAdapter;
    private GCPlayerView playerView;

    /**
     * bannerList holds the rows handed to the list, including section headers. recommendList holds
     * only game tiles that have already been placed, and serves as the exclusion set for
     * pickGames.
     */
    private List<Tile> bannerList = new ArrayList<>();
    private List<Tile> recommendList = new ArrayList<>();
    private DownloadController gameItemController;

    @Override
    protected void onRegisterController() {
        super.onRegisterController();
        // Uses the adapter built in createAdapter, so createAdapter must have run before this
        // method.
        gameItemController = new DownloadController(context, gameAdapter);
        registerController(gameItemController, false);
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
        playerView = new GCPlayerView(context);
        // The banner pager is 170 dp high. The pager, the tips view and a spacer footer are fixed
        // rows around the adapter's items.
        playerView.setPagerHeight(DisplayUtil.dip2px(170, context));
        playerView.setSwipeRefreshLayout(refreshLayout);
        listView.addHeaderView(playerView);
        GCGameTipsView gameTipsView = new GCGameTipsView(context);
        listView.addHeaderView(gameTipsView);
        listView.addFooterView(new GCSpaceView(context));
    }

    @Override
    protected void initData() {
        super.initData();
        bannerList.clear();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is rebuilt only while the fragment is attached, because refreshData
                // reads resources. The banner request below is sent either way.
                if (isAdded()) {
                    refreshData();
                }

                // Requests banners with the argument "1". A failure only shows a toast and leaves
                // the current banners in place.
                NetworkAPIManager.getActivityApi().getBanners("1", new OnAPIListener() {
                    @Override
                    public void onSuccess(Object object) {
                        BannerListEntity bannerListEntity = (BannerListEntity) object;
                        onBannersLoaded(bannerListEntity);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ToastUtils.show(context, ApiErrorHelper.getMessage(ex));
                    }

                    public void onBannersLoaded(BannerListEntity bannerListEntity) {
                        playerView.setBanners(bannerListEntity.getBanners());
                    }
                });
            }
        });

        playerView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View childView, int action, Object obj) {
                // Only clicks carrying a BannerEntity open anything; any other object, or null, is
                // ignored.
                if (obj != null) {
                    if (obj instanceof BannerEntity) {
                        BannerEntity bannerEntity =(BannerEntity) obj;
                        BannerClickHelper helper = new BannerClickHelper();
                        helper.openBanner(context,bannerEntity);
                    }
                }
            }
        });

        gameAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View view, int position, int action, Object obj) {
                if (gameItemController != null) {
                    gameItemController.onItemAction(view,position,action,obj);
                }
            }
        });
    }

    public void refreshData() {
        bannerList.clear();
        List<Tile> primaryGames = GameListManager.getInstance().getGamesPrimary();
        List<Tile> secondaryGames = GameListManager.getInstance().getGamesSecondary();
        // At most the first two games of each list go at the top. subList is only a view of the
        // manager's list, and the addAll calls below copy its elements into bannerList.
        if (primaryGames != null && primaryGames.size() > 2) {
            primaryGames = primaryGames.subList(0, 2);
        }
        if (secondaryGames != null && secondaryGames.size() > 2) {
            secondaryGames = secondaryGames.subList(0, 2);
        }
        bannerList.addAll(primaryGames);
        bannerList.addAll(secondaryGames);

        recommendList.clear();
        // Seeding recommendList with the top games before addSections makes pickGames skip them in
        // the sections.
        recommendList.addAll(bannerList);
        addSections();
        // the download state of every game placed, as the Single and Net tabs fill theirs
        Tile.fillTiles(recommendList);
        // The full row list, with games and section headers together, is handed to the refresh
        // controller.
        getRefreshController().refreshComplete(bannerList);
    }

    private void addSections() {
        ArrayList<Tile> listPrimary = GameListManager.getInstance().getGamesPrimaryAlt();
        ArrayList<Tile> listSecondary = GameListManager.getInstance().getGamesSecondaryAlt();
        // Call order matters because each pickGames call adds its picks to recommendList. For
        // example, with a primary list of A to H and A, B already on top, the primary section
        // later takes C to G, minus any games already picked from the alternate lists.
        List<Tile> games1 = pickGames(listPrimary, 3);
        List<Tile> games2 = pickGames(listSecondary, 2);

        List<Tile> mixGames = new ArrayList<Tile>();
        mixGames.addAll(games1);
        mixGames.addAll(games2);

        ArrayList<Tile> listPrimary1 = GameListManager.getInstance().getGamesPrimary();
        ArrayList<Tile> listSecondary1 = GameListManager.getInstance().getGamesSecondary();
        List<Tile> games11 = pickGames(listPrimary1, 5);
        List<Tile> games22 = pickGames(listSecondary1, 5);
        // Each section is a header tile followed by its games: up to five mixed alternate games,
        // then up to five primary games, then up to five secondary games.
        bannerList.add(createSection(R.mipmap.icon_newgame, R.mipmap.icon_game_footer1, getResources().getString(R.string.excellent_game_new)));
        bannerList.addAll(mixGames);
        bannerList.add(createSection(R.mipmap.icon_singlegame, R.mipmap.icon_game_footer2, getResources().getString(R.string.excellent_game_single)));
        bannerList.addAll(games11);
        bannerList.add(createSection(R.mipmap.icon_netgame, R.mipmap.icon_game_footer3, getResources().getString(R.string.excellent_game_online)));
        bannerList.addAll(games22);
    }

    // Builds a section header item for the list
    private Tile createSection(final int sectionDrawable, final int sectionFooterDrawable, final String hint) {
        Tile section = new Tile();
        // rowType 1 marks a header row. The fields enabled and priority carry the icon and footer
        // drawable resource ids, and hint carries the title.
        section.rowType = 1;
        section.enabled = sectionDrawable;
        section.priority = sectionFooterDrawable;
        section.hint = hint;
        return section;
    }

    // Takes up to amount games that are not shown yet and marks them as shown
    private List<Tile> pickGames(List<Tile> list, int amount) {
        List<Tile> dest = new ArrayList<Tile>();
        if (list != null) {
            for (Tile game : list) {
                // contains uses Tile equality, so a game placed earlier is skipped. The loop stops
                // once amount games have been taken, and a null list yields an empty result.
                if (recommendList.contains(game)) {
                    continue;
                }
                if (dest.size() < amount) {
                    dest.add(game);
                } else {
                    break;
                }
            }
        }
        // Recording the picks here is what keeps later calls from choosing the same games.
        recommendList.addAll(dest);
        return dest;
    }
}
