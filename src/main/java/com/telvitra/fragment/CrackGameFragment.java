/*
 * Supplies ExtGameFragment with games read from the local AppInfoDao that match the keyword "|0|".
 * The first four matches form the header's recommended set, and the rest are served in pages of
 * 18.
 */
package com.telvitra.fragment;

import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;

import java.util.ArrayList;
import java.util.List;

public class CrackGameFragment extends ExtGameFragment {
    @Override
    protected void initData() {
        super.initData();
        // Fills the header from local data straight away. The page-1 online-info load later calls
        // onGamesLoaded again with the enriched tiles.
        onGamesLoaded(getRecommendGames());
    }

    @Override
    protected List<Tile> getGamesPage(int page) {
        // The offset skips the four recommended rows: page 1 starts at 4 and page 2 at 22.
        // Download statuses are refreshed from GameListManager before the list is returned.
        ArrayList<Tile> result = AppInfoDao.getInstance().queryPageByKeyword(18, 4 + (page - 1) * 18, "|0|");
        GameListManager.getInstance().updateStatuses(result);
        return result;
    }

    @Override
    protected List<Tile> getRecommendGames() {
        return AppInfoDao.getInstance().queryPageByKeyword(4, 0, "|0|");
    }

    @Override
    protected void onGamesLoaded(List<Tile> list) {
        headerView.setGames(list);
    }
}
