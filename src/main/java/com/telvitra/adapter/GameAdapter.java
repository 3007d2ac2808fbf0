/*
 * Lists Tile rows of two kinds: rowType 0 shows a GameUnitView drawn in the adapter's displayMode,
 * and rowType 1 shows a banner with a group title and an image. getItemViewType maps rowType to a
 * view type, and getViewHolder picks the matching holder, falling back to the unit holder for any
 * other type. The compareEqual override on the MicroUpdateListViewAdapter base treats two tiles as
 * the same game when their captions match. Clicks inside a unit view are relayed through
 * onItemChildViewClick.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.R;
import com.telvitra.common.base.adapter.MicroUpdateListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.cool.game.Tile;
import com.telvitra.view.GCDraweeView;
import com.telvitra.view.cell.GCGroupTitle;
import com.telvitra.view.game.GameUnitView;

import org.xutils.view.annotation.ViewInject;

public class GameAdapter extends MicroUpdateListViewAdapter<Tile> {
    /**
     * 0 is the default mode, and the two-argument constructor sets another value. Each unit row
     * passes the mode to bindWithMode.
     */
    private int displayMode = 0;

    @Override
    protected boolean compareEqual(Object item1, Object item2) {
        return isSameGame((Tile) item1, (Tile) item2);
    }

    public GameAdapter(Context context) {
        super(context);
    }

    public GameAdapter(Context context, int displayMode) {
        super(context);
        this.displayMode = displayMode;
    }

    @Override
    protected BaseViewHolder<Tile> getViewHolder(int position) {
        BaseViewHolder<Tile> viewHolder;

        // A view type of -1 matches neither test and still gets a unit holder in the last branch.
        if (getItemViewType(position) == 0) {
            viewHolder = new GameUnitViewHolder(context);
        } else if (getItemViewType(position) == 1) {
            viewHolder = new GameBannerViewHolder(context);
        } else {
            viewHolder = new GameUnitViewHolder(context);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // rowType 0 maps to the unit row and 1 to the banner row. Any other value yields -1,
        // which ListView treats as a type it does not recycle.
        int viewType = -1;

        if (getItem(position).rowType == 0) {
            viewType = 0;
        } else if (getItem(position).rowType == 1) {
            viewType = 1;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Tiles with a null or empty caption never match, not even each other. For example, two tiles
     * both captioned "Chess" match, while two tiles with empty captions do not.
     */
    protected boolean isSameGame(Tile game1, Tile game2) {
        if (!TextUtils.isEmpty(game1.getCaption()) &&
                !TextUtils.isEmpty(game2.getCaption())) {
            return game1.getCaption().equals(game2.getCaption());
        } else {
            return false;
        }

    }

    private class GameUnitViewHolder extends BaseViewHolder {

        @ViewInject(R.id.gameUnitView)
        private GameUnitView gameUnitView;

        @Override
        protected void update(Object o) {
            bind((Tile) o);
        }

        public GameUnitViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_game;
        }

        @Override
        protected void initListener() {
            super.initListener();
            // The unit view's child clicks are forwarded unchanged, so listeners on the adapter
            // get the same view, action and data.
            gameUnitView.setOnChildViewClickListener(new OnChildViewClickListener() {
                @Override
                public void onChildViewClick(View childView, int action, Object data) {
                    onItemChildViewClick(childView, action, data);
                }
            });
        }

        protected void bind(Tile game) {
            if (game != null) {
                gameUnitView.bindWithMode(game, displayMode);
            }
        }
    }

    private class GameBannerViewHolder extends BaseViewHolder {

        @ViewInject(R.id.groupLayout)
        private GCGroupTitle groupTitleView;

        @ViewInject(R.id.bannerIcon)
        private GCDraweeView bannerView;

        @Override
        protected void update(Object o) {
            bind((Tile) o);
        }

        public GameBannerViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_game_banner;
        }

        protected void bind(Tile game) {
            if (game != null) {
                // A zero or empty field skips its setter and leaves that view as it was. priority
                // is used as the group icon and enabled as an image resource, so both must hold
                // resource ids when they are non-zero.
                if (game.priority != 0) {
                    groupTitleView.setGroupIcon(game.priority);
                }
                if (!TextUtils.isEmpty(game.hint)) {
                    groupTitleView.setGroupTitle(game.hint);
                }
                if (game.enabled != 0) {
                    bannerView.setImageResource(game.enabled);
                }
            }
        }
    }
}
