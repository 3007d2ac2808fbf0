/*
 * Hosts three tab fragments in a ViewPager driven by a GCTabController, and refreshes per-game
 * online data once, from initData. loadOnlineInfo sends the ids from buildGameIds to the network
 * API. For each returned entity, updateGameInfo copies its download, rate, rebate and rebate URL
 * values onto every matching Tile in seven lists held by the GameListManager singleton. The
 * selection and net tabs shown here read their tiles from those same shared lists, so they see the
 * updated fields without this fragment passing anything to them.
 */
package com.telvitra.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.R;
import com.telvitra.common.base.fragment.BaseControllerFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.controller.GCTabController;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.OnlineInfoEntity;
import com.telvitra.entity.OnlineInfoListEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GameFragment extends BaseControllerFragment {

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    private SelectionFragment selectionFragment;
    private SingleGameFragment singleGameFragment;
    private NetGameFragment netGameFragment;

    @Override
    protected void onRegisterController() {
        super.onRegisterController();

        // The three fragments are kept in fields and added in a fixed order.
        // getChildFragmentManager is used because they are nested inside this fragment.
        GCTabController gameController = new GCTabController(context, getChildFragmentManager());
        selectionFragment = new SelectionFragment();
        gameController.addFragment(selectionFragment);
        singleGameFragment = new SingleGameFragment();
        gameController.addFragment(singleGameFragment);
        netGameFragment = new NetGameFragment();
        gameController.addFragment(netGameFragment);

        registerController(gameController, true);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fm_game;
    }

    @Override
    protected void initView() {
        super.initView();
        // With three tabs, an offscreen limit of 3 keeps every tab page alive while the user
        // swipes, so no page is destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initData() {
        super.initData();
        loadOnlineInfo();
    }

    private void loadOnlineInfo() {
        // The request is sent once per initData. On failure the error is only toasted, and the
        // tiles keep their old values.
        NetworkAPIManager.getNetApi().getOnlineInfo(buildGameIds(), new OnAPIListener() {
            @Override
            public void onSuccess(Object object) {
                OnlineInfoListEntity entity = (OnlineInfoListEntity) object;
                handleOnlineInfo(entity);
            }

            @Override
            public void onError(Throwable ex) {
                onToastError(ex);
            }

            public void handleOnlineInfo(OnlineInfoListEntity info) {
                if (info != null) {
                    // A null response or an empty data list leaves every tile unchanged.
                    if (info.getData() != null && info.getData().size() > 0) {
                        List<OnlineInfoEntity> list = info.getData();
                        List<Tile> primary = null;
                        List<Tile> secondary = null;
                        List<Tile> primaryAlt = null;
                        List<Tile> secondaryAlt = null;
                        List<Tile> installedGames = null;
                        List<Tile> gamesTab2 = null;
                        List<Tile> gamesTab0 = null;
                        // The seven lists are fetched again for each entity, so every pass works
                        // on whatever list object the manager returns at that moment.
                        for (OnlineInfoEntity entity : list) {
                            // The entity's id is the key compared with each Tile's score field.
                            // The other four values are copied unchanged onto the matching tiles.
                            int score = entity.getId();
                            int kind = entity.getDownload();
                            double ratio = entity.getRate();
                            int value = entity.getRebate();
                            String description = entity.getRebateurl();
                            primary = GameListManager.getInstance().getGamesPrimary();
                            updateGameInfo(primary, score, kind, ratio, value, description);

                            secondary = GameListManager.getInstance().getGamesSecondary();
                            updateGameInfo(secondary, score, kind, ratio, value, description);

                            primaryAlt = GameListManager.getInstance().getGamesPrimaryAlt();
                            updateGameInfo(primaryAlt, score, kind, ratio, value, description);

                            secondaryAlt = GameListManager.getInstance().getGamesSecondaryAlt();
                            updateGameInfo(secondaryAlt, score, kind, ratio, value, description);

                            installedGames = GameListManager.getInstance().getInstalledGames();
                            updateGameInfo(installedGames, score, kind, ratio, value, description);

                            gamesTab2 = GameListManager.getInstance().getGamesTab1();
                            updateGameInfo(gamesTab2, score, kind, ratio, value, description);

                            gamesTab0 = GameListManager.getInstance().getGamesTab0();
                            updateGameInfo(gamesTab0, score, kind, ratio, value, description);
                        }
                    }
                }
            }
        });
    }

    // Joins the ids of all listed games, separated by '#', without duplicates
    private String buildGameIds() {
        // Entries keep their trailing '#' while being collected, so the contains checks in the
        // later loops compare whole tokens such as "12#". The first place a score appears decides
        // its position, and null tiles are skipped.
        List<String> list = new ArrayList<>();
        for (Tile tile : GameListManager.getInstance().getGamesPrimary()) {
            if (tile != null) {
                list.add(tile.score + "#");
            }
        }
        for (Tile tile : GameListManager.getInstance().getGamesSecondary()) {
            if (tile != null && !list.contains(tile.score + "#")) {
                list.add(tile.score + "#");
            }
        }
        for (Tile tile : GameListManager.getInstance().getGamesPrimaryAlt()) {
            if (tile != null && !list.contains(tile.score + "#")) {
                list.add(tile.score + "#");
            }
        }
        for (Tile tile : GameListManager.getInstance().getGamesSecondaryAlt()) {
            if (tile != null && !list.contains(tile.score + "#")) {
                list.add(tile.score + "#");
            }
        }
        for (Tile tile : GameListManager.getInstance().getInstalledGames()) {
            if (tile != null && !list.contains(tile.score + "#")) {
                list.add(tile.score + "#");
            }
        }
        for (Tile tile : GameListManager.getInstance().getCurrentGames()) {
            if (tile != null && !list.contains(tile.score + "#")) {
                list.add(tile.score + "#");
            }
        }
        StringBuffer sb = new StringBuffer();
        for (String gameId : list) {
            sb.append(gameId);
        }
        // Joins the tokens and drops the final '#'. For example, 7 and 12 from the primary list
        // plus 7 again from the secondary list give "7#12#", which is returned as "7#12". With no
        // tiles the buffer is empty and the result is the empty string.
        String gamesId = !TextUtils.isEmpty(sb.toString()) && sb.length() > 1 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
        return gamesId;
    }

    /**
     * Updates every tile whose score equals the given id, not just the first, so a game listed
     * twice in one list is updated in both places. A null or empty list is skipped.
     */
    private void updateGameInfo(List<Tile> list, int score, int kind, double ratio, int value, String description) {
        if (list != null && list.size() > 0) {
            for (Tile tile : list) {
                if (score == tile.score) {
                    tile.kind = kind;
                    tile.ratio = ratio;
                    tile.value = value;
                    tile.description = description;
                }
            }
        }
    }

    /**
     * The download icon opens the download manager screen.
     */
    @Event(value = {R.id.imvDownLoad})
    private void onClick(View v) {
        ActivityUtil.nextDownloadManager(context);
    }
}
