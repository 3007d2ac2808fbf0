/*
 * Binds game comment entries into a RecyclerView. Every row uses one view holder type whose layout
 * holds a GameCommentCell, and each bind hands the whole entry to that cell to draw.
 */
package com.telvitra.adapter;

import android.content.Context;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListDataRecyclerViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseRecyclerViewHolder;
import com.telvitra.entity.GameCommentEntity;
import com.telvitra.view.cell.GameCommentCell;

import org.xutils.view.annotation.ViewInject;

public class GameCommentAdapter extends BaseListDataRecyclerViewAdapter<GameCommentEntity.ItemsBean> {

    public GameCommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder<GameCommentEntity.ItemsBean> getViewHolder(int viewType) {
        // viewType is ignored, so all rows share the same holder class and layout.
        return new GameCommentViewHolder(context);
    }

    private class GameCommentViewHolder extends BaseRecyclerViewHolder<GameCommentEntity.ItemsBean> {

        /**
         * Filled by xUtils view injection from the views of R.layout.item_game_comment.
         */
        @ViewInject(R.id.cellView)
        private GameCommentCell cellView;

        public GameCommentViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_game_comment;
        }

        @Override
        protected void update(GameCommentEntity.ItemsBean data) {
            bindEntity(data);
        }

        /**
         * Rendering is left entirely to the cell; no null check is made, so a null entry reaches
         * bindComment as is.
         */
        protected void bindEntity(GameCommentEntity.ItemsBean entity) {
            cellView.bindComment(entity);
        }
    }
}
