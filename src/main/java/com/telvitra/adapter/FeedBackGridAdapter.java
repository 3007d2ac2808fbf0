/*
 * Shows a grid of String options in which at most one is selected, and the chosen index lives in
 * selectedPosition, readable through getSelectedPosition. Tapping a cell stores that cell's
 * position and calls notifyDataSetChanged. The redraw runs bind for each visible cell, and bind
 * marks only the matching cell as selected.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FeedBackGridAdapter extends BaseListViewAdapter<String> {
    /**
     * -1 means nothing is chosen yet, since no row has that position.
     */
    private int selectedPosition = -1;

    public FeedBackGridAdapter(Context context, List<String> strings) {
        super(context, strings);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected BaseViewHolder<String> getViewHolder(int position) {
        return new FeedBackViewHolder(context);
    }

    class FeedBackViewHolder extends BaseViewHolder {

        @ViewInject(R.id.contentView)
        private TextView contentText;

        @Override
        protected void update(Object o) {
            bind((String) o);
        }

        public FeedBackViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_feedback_grid;
        }

        protected void bind(String response) {
            contentText.setText(response);
            contentText.setSelected(selectedPosition == position);
        }

        @Event({R.id.contentView})
        private void onClick(View view) {
            // Redrawing the whole adapter is what clears the selected state on the cell chosen
            // before.
            selectedPosition = position;
            FeedBackGridAdapter.this.notifyDataSetChanged();
        }

    }
}
