/*
 * Builds a featured-games screen, marked deprecated, from lists held by the GameDataManager
 * singleton. initView calls loadGames, which fills the banner with game summaries, adds up to four
 * clickable rows (two single games, then two online games) and then calls loadExcellentGames to
 * fill three section views. The shownGames list is shared state: loadGames clears and seeds it,
 * and each selectUnshownGames call both reads and extends it, so the order of these calls decides
 * which section gets a game first. initListener sends banner clicks to a GameClickHelper.
 */
package com.telvitra.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.telvitra.R;
import com.telvitra.common.base.fragment.BaseFragment;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.cool.GameDataManager;
import com.telvitra.cool.model.GameInfo;
import com.telvitra.cool.model.GameSummary;
import com.telvitra.helper.GameClickHelper;
import com.telvitra.view.GCPlayerView;
import com.telvitra.view.game.GameItemView2;
import com.telvitra.view.game.GameUnitView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @deprecated 精选
 */
@Deprecated
public class SelectionFragment1 extends BaseFragment {
    @ViewInject(R.id.gcPlayerView)
    private GCPlayerView gcPlayerView;
    @ViewInject(R.id.excellentLayout)
    private LinearLayout excellentLayout;
    @ViewInject(R.id.newGameItemView)
    private GameItemView2 newGameItemView;
    @ViewInject(R.id.singleGameItemView)
    private GameItemView2 singleGameItemView;
    @ViewInject(R.id.onlineGameItemView)
    private GameItemView2 onlineGameItemView;

    /**
     * Games already placed during the current load, so that no game shows up in two sections.
     */
    private List<GameInfo> shownGames = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.fm_selection;
    }

    @Override
    protected void initView() {
        super.initView();

        loadGames();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // One helper instance serves every banner click.
        final GameClickHelper clickHelper = new GameClickHelper();

        gcPlayerView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View view, int position, Object object) {
                // Only GameSummary payloads are handled; null or any other object is ignored.
                if (object != null && object instanceof GameSummary) {
                    GameSummary gameSummary = (GameSummary) object;

                    clickHelper.handleClick(getActivity(), gameSummary);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadGames() {
        List<GameInfo> newData = GameDataManager.getInstance().getSingleGames();
        List<GameInfo> hotData = GameDataManager.getInstance().getOnlineGames();

        // Keeps just the first two entries, so five single games become two rows; shorter lists
        // pass through unchanged.
        if (newData != null && newData.size() > 2)
            newData = newData.subList(0, 2);

        if (hotData != null && hotData.size() > 2)
            hotData = hotData.subList(0, 2);

        List<GameInfo> gameInfos = new ArrayList<>();
        if (newData != null)
            gameInfos.addAll(newData);
        if (hotData != null)
            gameInfos.addAll(hotData);

        ArrayList<GameSummary> summarys = GameDataManager.getInstance().getGameSummaries();
        gcPlayerView.setGames(summarys);

        // Converts 16dp to pixels for the current screen density, used as left and right padding
        // on each row.
        int padding = DisplayUtil.dip2px(16.0F, context);

        // Clearing here, together with removeAllViews, lets a repeated call rebuild the rows and
        // restart deduplication instead of appending.
        shownGames.clear();

        excellentLayout.removeAllViews();
        for (final GameInfo gameInfo : gameInfos) {
            GameUnitView gameUnitView = new GameUnitView(context);
            gameUnitView.setBackgroundResource(R.drawable.cell_selector);
            gameUnitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener captures its own final gameInfo, so every row opens its own
                    // game's details.
                    ActivityUtil.nextGameDetail(context,gameInfo);
                }
            });
            gameUnitView.setPadding(padding, 0, padding, 0);

            gameUnitView.setGameInfo(gameInfo);

            excellentLayout.addView(gameUnitView);
        }

        // Seeding shownGames with the top rows makes the later sections skip them.
        shownGames.addAll(gameInfos);

        // Must run after shownGames is seeded, or the sections below would repeat the top rows.
        loadExcellentGames();
    }

    /**
     * 加载精选游戏
     */
    private void loadExcellentGames() {

        ArrayList<GameInfo> freeGames = GameDataManager.getInstance().getFreeGames();
        ArrayList<GameInfo> appStoreGames = GameDataManager.getInstance().getAppStoreGames();
        // Call order sets priority: free games are claimed first, then app-store, single and
        // online games, each skipping anything an earlier call took.
        List<GameInfo> freeGroup = selectUnshownGames(freeGames, 3);
        List<GameInfo> appStoreGroup = selectUnshownGames(appStoreGames, 2);

        List<GameInfo> newData2 = new ArrayList<>();
        newData2.addAll(freeGroup);
        newData2.addAll(appStoreGroup);

        ArrayList<GameInfo> singles = GameDataManager.getInstance().getSingleGames();
        ArrayList<GameInfo> onlines = GameDataManager.getInstance().getOnlineGames();
        // If the first two single games are already in the top rows, singles2 starts from the
        // third.
        List<GameInfo> singles2 = selectUnshownGames(singles, 5);
        List<GameInfo> onlines2 = selectUnshownGames(onlines, 5);

        newGameItemView.setHeader(R.mipmap.icon_game_footer1, getResources().getString(R.string.excellent_game_new));
        newGameItemView.setGames(newData2);

        singleGameItemView.setHeader(R.mipmap.icon_game_footer2, getResources().getString(R.string.excellent_game_single));
        singleGameItemView.setGames(singles2);

        onlineGameItemView.setHeader(R.mipmap.icon_game_footer3, getResources().getString(R.string.excellent_game_online));
        onlineGameItemView.setGames(onlines2);
    }

    /**
     * 找出未被展示出来的游戏
     */
    private List<GameInfo> selectUnshownGames(List<GameInfo> originData, int count) {
        List<GameInfo> returnGames = new ArrayList<>();

        if (null != originData) {
            for (GameInfo info : originData) {
                // Takes games not yet shown, comparing with GameInfo equality, until count is
                // reached; a null list or a count of 0 yields an empty result.
                if (!shownGames.contains(info) && returnGames.size() < count) {
                    returnGames.add(info);
                } else if (returnGames.size() >= count) {
                    break;
                }
            }
        }

        // Recording the picks here is what keeps the next call from choosing them again.
        shownGames.addAll(returnGames);

        return returnGames;
    }
}
