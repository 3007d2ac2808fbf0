/*
 * Net game tab that fills its header with the manager's secondary games and pages its list from
 * AppInfoDao in display mode 1.
 */
package com.telvitra.fragment;

import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Option;
import com.telvitra.cool.game.Tile;

import java.util.ArrayList;
import java.util.List;

public class NetGameFragment extends ExtGameFragment {

    @Override
    protected void initData() {
        super.initData();
        onGamesLoaded(getRecommendGames());
    }

    @Override
    protected List<Tile> getGamesPage(int page) {
        GameListManager.getInstance().setDisplayMode(1);
        GameListManager.getInstance().loadCategories(GameListManager.getInstance().getDisplayMode());
        // Pages hold 18 games and are offset by 4, so page 1 passes 4 and page 2 passes 22. The
        // first category's value filters the query, so the category list must not be empty.
        ArrayList<Tile> games = AppInfoDao.getInstance().queryPage(18, (page - 1) * 18 + 4,
                 GameListManager.getInstance().getDisplayMode(),GameListManager.getInstance().getCategories().get(0).value);

        GameListManager.getInstance().updateStatuses(games);
        return games;
    }

    @Override
    protected List<Tile> getRecommendGames() {
        return GameListManager.getInstance().getGamesSecondary();
    }

    @Override
    protected void onGamesLoaded(List<Tile> gameList) {
        headerView.setGames(gameList);
    }
}
