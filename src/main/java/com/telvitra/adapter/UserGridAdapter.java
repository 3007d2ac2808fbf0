/*
 * Fills a grid of user menu entries, each an icon resource and a label taken from its entity. Two
 * cells depend on grid position: the sixth shows a coin badge when its label is 好游推荐, and the
 * third shows a red dot while the static GameCategoryCatalog.selectionCount is above zero. Taps on
 * a whole cell go to the base adapter's child-click path with the cell position.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.cool.GameCategoryCatalog;
import com.telvitra.entity.UserGridEntity;
import com.telvitra.view.GCImageView;

import org.xutils.view.annotation.ViewInject;

public class UserGridAdapter extends BaseListViewAdapter<UserGridEntity> {

    public UserGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<UserGridEntity> getViewHolder(int viewType) {
        return new GridViewHolder(context);
    }

    private class GridViewHolder extends BaseViewHolder<UserGridEntity> {

        @ViewInject(R.id.icon)
        private GCImageView icon;

        @ViewInject(R.id.text)
        private TextView text;
        /* 好游推荐领乐币 */
        @ViewInject(R.id.takeCoinImage)
        private ImageView takeCoinImage;

        @ViewInject(R.id.messageRedPointView)
        private View messageRedPointView;

        @ViewInject(R.id.itemLayout)
        private View itemLayout;

        public GridViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_user_grid;
        }

        @Override
        protected void initListener() {
            super.initListener();
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemChildViewClick(view, position);
                }
            });
        }

        @Override
        protected void update(UserGridEntity data) {
            bindEntity(data);
        }

        protected void bindEntity(UserGridEntity entity) {
            if (entity != null) {
                // Both the position and the text must match, so moving the entry hides the badge;
                // getText() must be non-null or equals throws.
                if (position == 5 && entity.getText().equals("好游推荐")) {
                    takeCoinImage.setVisibility(View.VISIBLE);
                } else {
                    takeCoinImage.setVisibility(View.GONE);
                }

                // The static counter is read only at bind time, so a change to it shows only after
                // the grid rebinds.
                messageRedPointView.setVisibility(position == 2 && GameCategoryCatalog.selectionCount > 0 ? View.VISIBLE : View.GONE);

                // getIcon() is used as a drawable resource id.
                icon.setImageResource(entity.getIcon());
                text.setText(entity.getText());
            }
        }
    }
}
