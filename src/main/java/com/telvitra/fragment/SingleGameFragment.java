/*
 * Fills a game header with the recommended games and pages a game list out of a local query.
 * getGamesPage first forces display mode 0 and reloads categories for that mode, then queries with
 * the first category's value and updates each tile's status before returning the page.
 */
package com.telvitra.fragment;

import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Option;
import com.telvitra.cool.game.Tile;

import java.util.ArrayList;
import java.util.List;

public class SingleGameFragment extends ExtGameFragment {

    @Override
    protected void initData() {
        super.initData();
        List<Tile> gamesPrimary = getRecommendGames();
        onGamesLoaded(gamesPrimary);
    }

    @Override
    protected List<Tile> getGamesPage(int page) {
        GameListManager.getInstance().setDisplayMode(0);
        GameListManager.getInstance().loadCategories(GameListManager.getInstance().getDisplayMode());
        // Passes 18 and (page - 1) * 18 + 4: page 1 gives 4 and page 2 gives 22, so consecutive
        // pages step by 18.
        ArrayList<Tile> datas = AppInfoDao.getInstance().queryPage(
                18, (page - 1) * 18 + 4, GameListManager.getInstance().getDisplayMode(),
                GameListManager.getInstance().getCategories().get(0).value);
        GameListManager.getInstance().updateStatuses(datas);
        return datas;
    }


    @Override
    protected List<Tile> getRecommendGames() {
        return GameListManager.getInstance().getGamesPrimary();
    }

    @Override
    protected void onGamesLoaded(List<Tile> data) {
        // Tiles are filled before they reach the header.
        Tile.fillTiles(data);
        headerView.setGames(data);
    }
}
