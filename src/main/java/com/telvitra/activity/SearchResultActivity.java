/*
 * Shows game search results for the name passed in the "GAMENAME" intent extra and lets the user
 * search again. Searches go through the GameSearchManager singleton, and results come back to a
 * listener registered in initListener. That listener records a search statistic with the name and
 * a timestamp, updates statuses through GameListManager, stores the list as its recommend list and
 * hands that list to the refresh controller. Item child clicks go to a DownloadController built on
 * the same adapter. The listener is removed again in onDestroy.
 */
package com.telvitra.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.GameAdapter;
import com.telvitra.common.base.activity.BaseRefreshAbsListControllerActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.emptyview.EmptyViewEntityUtil;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.controller.DownloadController;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;
import com.telvitra.helper.KeyHelper;
import com.telvitra.manager.GameSearchManager;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.ClearEditText;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchResultActivity extends BaseRefreshAbsListControllerActivity<Tile> {

    @ViewInject(R.id.searchEditText)
    private ClearEditText searchEditText;
    private GameAdapter gameAdapter;
    /**
     * Built from gameAdapter, so it acts on the same rows the list displays.
     */
    private DownloadController searchController;

    private String gameName;
    /**
     * Time of the last search request in milliseconds, as text; it is sent along with the search
     * statistic.
     */
    private String searchTimestamp;

    /**
     * Kept in a field so the same instance can be removed from the shared GameSearchManager in
     * onDestroy.
     */
    private GameSearchManager.OnGameSearchListener searchListener;

    @Override
    protected void onRegisterController() {
        super.onRegisterController();

        searchController = new DownloadController(context, gameAdapter);
        registerController(searchController, false);
    }

    @Override
    protected IListAdapter<Tile> createAdapter() {
        return gameAdapter = new GameAdapter(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_search_result;
    }

    @Override
    protected void initView() {
        super.initView();

        gameName = getIntent().getStringExtra("GAMENAME");

        // Text and hint are both set to the passed name, so clearing the field and searching again
        // falls back to that name.
        searchEditText.setText(gameName);
        searchEditText.setHint(gameName);
        Editable etable = searchEditText.getText();
        // Places the cursor at the end of the prefilled name.
        if (etable instanceof Spannable) {
            Selection.setSelection((Spannable) etable, etable.length());
        }

        // Pull-down refresh is off because results arrive only through the search listener.
        getRefreshController()
                .setPullDownRefreshEnabled(false);

        getRefreshController()
                .setEmptyViewEntityList(EmptyViewEntityUtil
                        .getInstance()
                        .getSearchEmptyList());

        // Search
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                GameSearchManager
                        .getInstance()
                        .search(4, gameName);

                searchTimestamp = String.valueOf(System.currentTimeMillis());
            }
        }, 500);
    }

    @Override
    protected void initListener() {
        super.initListener();

        new KeyHelper().bindSearchKey(searchEditText, rightText);

        // Game Search
        GameSearchManager.getInstance()
                .addListener(searchListener = new GameSearchManager.OnGameSearchListener() {

                    @Override
                    public void onSearchResult(final int id, final ArrayList<Tile> searchResult) {

                        ArrayList<Tile> tmp = searchResult;
                        // A null result is treated as an empty list, so the status update and the
                        // refresh still run.
                        if (tmp == null) {
                            tmp = new ArrayList<>();
                        }

                        // If a result arrives before any timestamp was recorded, one is created
                        // here so the statistic still has a value.
                        if(null == searchTimestamp) {

                            searchTimestamp = String.valueOf(System.currentTimeMillis());
                        }

                        // 统计
                        NetworkAPIManager.getStatisticsApi().statSearch(gameName, searchTimestamp, null);

                        GameListManager
                                .getInstance()
                                .updateStatuses(tmp);

                        // The list is stored in GameListManager and then read back from it for
                        // refreshComplete.
                        GameListManager
                                .getInstance()
                                .setRecommendList(tmp);

                        getRefreshController()
                                .refreshComplete(GameListManager
                                        .getInstance()
                                        .getRecommendList());
                    }
                });

        gameAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {

            @Override
            public void onItemChildViewClick(View view, int itemPosition, int viewId, Object object) {
                if (searchController != null) {
                    searchController.onItemAction(view, itemPosition, viewId, object);
                }
            }
        });
    }

    @Event(value = R.id.rightText)
    private void onClick(final View view) {

        performSearch();
    }

    private void performSearch() {

        gameName = searchEditText.getText()
                .toString()
                .trim();
        // An empty typed name falls back to the hint, which holds the name from the intent.
        if (TextUtils.isEmpty(gameName)) {

            gameName = searchEditText.getHint()
                    .toString()
                    .trim();
        }

        GameSearchManager.getInstance()
                .search(4, gameName);

        // The timestamp is refreshed for every search, so the next result's statistic carries this
        // request's time.
        searchTimestamp = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (searchListener != null) {
            GameSearchManager.getInstance()
                    .removeListener(searchListener);
        }
    }
}
