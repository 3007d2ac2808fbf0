/*
 * Creates a GameRecommendViewHolder for every row, built with the adapter's context. The adapter
 * uses raw types, so items reach the holder's update as plain Object.
 */
package com.telvitra.adapter;

import android.content.Context;

import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;

/**
 * 游戏推荐
 */
public class GameRecommendAdapter extends BaseListViewAdapter {

    @Override
    protected BaseViewHolder getViewHolder(int position) {
        return new GameRecommendViewHolder(context);
    }

    protected GameRecommendAdapter() {
        super(null);
    }

    class GameRecommendViewHolder extends BaseViewHolder {

        public GameRecommendViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void update(Object item) {

        }

        @Override
        protected int layoutId() {
            return 0;
        }
    }
}
