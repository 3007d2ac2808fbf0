/*
 * Turns a list of GameInfo items into rows whose only content is a GameUnitView: each holder
 * inflates item_user_game, and every bind passes the row's item straight to that view's
 * bindGameInfo.
 */
package com.telvitra.adapter;

import android.content.Context;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.cool.GameInfo;
import com.telvitra.view.game.GameUnitView;

import org.xutils.view.annotation.ViewInject;

/**
 * Each row holds a single GameUnitView built from item_user_game.
 */
public class UserGameAdapter extends BaseListViewAdapter<GameInfo> {
    /**
     * viewType is ignored, so every row gets the same kind of holder.
     */
    @Override
    protected BaseViewHolder<GameInfo> getViewHolder(int viewType) {
        return new GameViewHolder(context);
    }

    /**
     * Protected, so only this package or a subclass can create it.
     */
    protected UserGameAdapter() {
        super(null);
    }

    private class GameViewHolder extends BaseViewHolder<GameInfo> {

        /**
         * xUtils injects this from R.id.unitView, so that id must exist in item_user_game.
         */
        @ViewInject(R.id.unitView)
        private GameUnitView unitView;

        public GameViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_user_game;
        }

        @Override
        protected void update(GameInfo data) {
            bindEntity(data);
        }

        /**
         * Unlike the task and grid rows, there is no null check, so a null item is passed on to
         * bindGameInfo as it is.
         */
        protected void bindEntity(GameInfo entity) {
            unitView.bindGameInfo(entity);
        }
    }
}
