/*
 * Shows a banner image and a LinearLayout of game rows built from a list of Tile; bindGameList
 * makes a fresh GameUnitView for each tile, binds it and wires its click to the game detail
 * screen.
 */
package com.telvitra.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.cool.game.Tile;
import com.telvitra.view.GCImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 游戏条目，含横幅和游戏单元列表
 */
public class GameItemView2 extends BaseDataFrameLayout {

    @ViewInject(R.id.bannerIcon)
    private GCImageView bannerIcon;
    @ViewInject(R.id.gameUnitLayout)
    private LinearLayout gameUnitLayout;

    public GameItemView2(Context context) {
        super(context);
    }

    public GameItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void update(Object data) {
        // Unchecked cast: a list with other element types fails only when the loop reads an
        // element as a Tile.
        bindGameList((List<Tile>) data);
    }

    public void bindGameList(final List<Tile> gameList) {
        // The banner reloads a random image on every bind, even for a null list; a null list also
        // keeps the previous rows, because removeAllViews is skipped.
        bannerIcon.loadRandomImage();
        if (gameList != null) {
            gameUnitLayout.removeAllViews();
            for (final Tile tile : gameList) {
                GameUnitView gameUnit = new GameUnitView(context);
                gameUnit.setBackgroundResource(R.drawable.cell_selector);
                gameUnit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null element still adds an empty row, since bindGameInfo ignores null,
                        // and that row's click does nothing.
                        if (tile != null) {
                            ActivityUtil.nextGameDetail(context, tile);
                        }
                    }
                });
                gameUnit.bindGameInfo(tile);
                gameUnitLayout.addView(gameUnit);
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_game_item2;
    }
}
